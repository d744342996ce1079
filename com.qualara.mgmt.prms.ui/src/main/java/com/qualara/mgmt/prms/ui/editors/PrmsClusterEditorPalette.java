/*
 * Builds the GEF palette for the cluster editor. The constructor first adds a controls group,
 * which holds the default selection tool and a fixed separator. It then adds a relationships
 * drawer filled from FlowTypeHelper's creation entries. Event tools are not added at construction:
 * populateEventTypes must be called later with a server and an editor. That call appends a parts
 * drawer with one WorkCreationToolEntry for each palette-visible UIEvent the server supports, and
 * each entry's factory is chosen by the class of a sample event.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.event.IEventFactory;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.UIEvent;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.WorkEvent;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The palette for the Cluster Editor
 */
@PRMSuiCopyright("Copyright Example Corp.")
public class PrmsClusterEditorPalette
    extends PaletteRoot
{
    /**
     * Constructor
     */
    public PrmsClusterEditorPalette()
    {
        // Entries appear in the order they are added, so the controls group comes first and the
        // relationships drawer second.
        addControlGroup();
        addRelationshipsDrawer();
    }

    /**
     * Add the group for 'controls' actions
     */
    private void addControlGroup()
    {
        PaletteGroup controlGroup =
            new PaletteGroup(Messages.getString("PrmsClusterEditorPalette.title.controls"));
        add(controlGroup);

        ToolEntry tool = new SelectionToolEntry();
        controlGroup.add(tool);
        // The selection tool becomes the palette's default entry, the one GEF falls back to when
        // no other tool is active.
        setDefaultEntry(tool);

        PaletteSeparator sep = new PaletteSeparator("com.qualara.process.eclipse.ui.ClusterEditor.sep1");
        // Locks the separator so that palette customization cannot change it.
        sep.setUserModificationPermission(PaletteEntry.PERMISSION_NO_MODIFICATION);
        controlGroup.add(sep);
    }

    /**
     * Add the drawer for 'flow types'
     */
    private void addRelationshipsDrawer()
    {
        PaletteDrawer drawer =
            new PaletteDrawer(Messages.getString("PrmsClusterEditorPalette.title.relationships"),
                getImageDescriptor("relationships.gif"));
        add(drawer);

        // Entries keep the order of the helper's array, and an empty array leaves an empty drawer.
        ToolEntry[] tools = FlowTypeHelper.getFlowTypeCreationToolEntries();
        for (int i= 0; i < tools.length; i++)
        {
            ToolEntry nextToolEntry = tools[i];
            drawer.add(nextToolEntry);
        }
    }

    /**
     * Populate the available 'event types' dynamically based upon the
     * management api server capabilities
     */
    public void populateEventTypes(ContentManagementServer server, PrmsClusterEditor editor)
    {
        // A new drawer is added on every call, so calling this twice shows two parts drawers.
        PaletteDrawer drawer =
            new PaletteDrawer(Messages.getString("PrmsClusterEditorPalette.title.parts"),
                getImageDescriptor("parts.gif"));
        add(drawer);

        UIEvent[] uiEvents = UIEventManager.getUIEventManager().getEvents();
        for (int i= 0; i < uiEvents.length; i++)
        {
            UIEvent uiEvent = uiEvents[i];
            // An event is skipped unless it asks to be shown and the server reports support for
            // it, so a server with fewer capabilities gets fewer tools.
            if (uiEvent.showInPalette() && uiEvent.isSupported(server))
            {
                // A sample event is created through the UIEvent's own factory. Its class selects
                // the creation factory, and it keys both icon lookups.
                Event event = getEvent(uiEvent);

                AbstractPrmsEventFactory creationFactory =
                    getEventFactory(editor, server, event);

                // The UIEvent name serves as both the label and the short description.
                WorkCreationToolEntry eventCreationEntry =
                    new WorkCreationToolEntry(
                        uiEvent.getName(),
                        uiEvent.getName(),
                        creationFactory,
                        UIEventManager.getUIEventManager().getIconDescriptor(event),
                        UIEventManager.getUIEventManager().getImageDescriptor(event));

                drawer.add(eventCreationEntry);
            }
        }
    }

    /**
     * Get the event
     */
    private Event getEvent(UIEvent uiEvent)
    {
        IEventFactory factory = uiEvent.getEventFactoryClass();
        return factory.createNewEvent();
    }

    /**
     * Get the event factory
     */
    private AbstractPrmsEventFactory getEventFactory(PrmsClusterEditor editor,
        BaseManagementServer server, Event event)
    {
        AbstractPrmsEventFactory factory = null;
        // WorkEvent is tested first. Any event that is neither kind leaves the factory null, and
        // the entry is then built with a null factory.
        if (event instanceof WorkEvent)
        {
            factory = new WorkEventFactory(editor, server, event);
        }
        else if (event instanceof CustomEvent)
        {
            factory = new CustomEventFactory(editor, server, event);
        }

        return factory;
    }

    /**
     * Get an image descriptor for the icons directory
     */
    private ImageDescriptor getImageDescriptor(String imageName)
    {
        // Names resolve under the plugin's icons folder, for example parts.gif becomes
        // icons/parts.gif, and are fetched through the shared image cache.
        String fullName = "icons/" + imageName;
        return MgmtUIPlugin.getImageDescriptorFromCache(PrmsUIPlugin.getDefault(), fullName);
    }
}
