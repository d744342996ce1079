/*
 * Maps a work type to the UI contributions declared for it under this plugin's "uiWorkTypes"
 * extension point: an icon, an image, whether it appears in the palette, and a property page
 * provider. A single shared instance reads every configuration element once, in its private
 * constructor. Each public lookup then finds the element whose workType attribute equals the work
 * type's name and reads one attribute from it. Images are resolved against the bundle that
 * declared the extension, through MgmtUIPlugin's shared caches. When no element matches, every
 * lookup returns null or false.
 */
package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.prms.core.work.WorkType;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 *
 * This class manages the definition and interrogation of work types
 *
 */

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class UIWorkTypeManager
{
   /**
    * logger for this class
    */
   private static final Logger c_log = Logger.getLogger(UIWorkTypeManager.class);
   
   
   /**
    * Attribute names read from each uiWorkTypes configuration element; ATTR_WORKTYPE holds the key
    * compared with WorkType.getWorkTypeName().
    */
   private static final String ATTR_ICON                  = "icon";
   private static final String ATTR_IMAGE                 = "image";
   private static final String ATTR_SHOWINPALLET          = "showInPallet";
   private static final String ATTR_PAGECLASS             = "pageClass";
   protected static final String ATTR_WORKTYPE            = "workType";
   
   
   /**
    * Created lazily by getUIWorkTypeManager on first use and never reset afterwards.
    */
   private static UIWorkTypeManager i_uiWorkTypeManager = null;
   
   /**
    * Snapshot of the registry taken at construction; extensions added to the registry later are
    * not seen by this array.
    */
   private IConfigurationElement[] i_configElements = null;
   
   
   private UIWorkTypeManager()
   {
      // The extension point is looked up under this plugin's own bundle symbolic name, so
      // "uiWorkTypes" is qualified by that name.
      PrmsUIPlugin plugin = PrmsUIPlugin.getDefault();
      String id = plugin.getBundle().getSymbolicName();
      IExtensionRegistry registry = Platform.getExtensionRegistry();
      i_configElements = registry.getConfigurationElementsFor(id, 
                                                            "uiWorkTypes");
   }
   
   public static UIWorkTypeManager getUIWorkTypeManager()
   {
      // The first call builds the manager, which needs PrmsUIPlugin.getDefault() to already return
      // the running plugin.
      if (i_uiWorkTypeManager == null)
      {
         i_uiWorkTypeManager = new UIWorkTypeManager();
      }
      
      return i_uiWorkTypeManager;
   }
   
   public ImageDescriptor getIconDescriptor(WorkType workType) 
   {
      ImageDescriptor desc = null;
      IConfigurationElement cfgElem = getMatchingConfigElement(workType);
      if (cfgElem != null)
      {
         // Icon and image are separate attributes of the same element, so a work type can declare
         // a small icon and a larger image independently.
         desc = getImageDescriptor(cfgElem, ATTR_ICON);
      }
      return desc;
   }
   
   public Image getIcon(WorkType workType) 
   {
      Image img = null;
      IConfigurationElement cfgElem = getMatchingConfigElement(workType);
      if (cfgElem != null)
      {
         img = getImage(cfgElem, ATTR_ICON);
      }
      return img;
   }
   
   public ImageDescriptor getImageDescriptor(WorkType workType) 
   {
      ImageDescriptor desc = null;
      IConfigurationElement cfgElem = getMatchingConfigElement(workType);
      if (cfgElem != null)
      {
         desc = getImageDescriptor(cfgElem, ATTR_IMAGE);
      }
      return desc;
   }
   
   public Image getImage(WorkType workType) 
   {
      Image img = null;
      IConfigurationElement cfgElem = getMatchingConfigElement(workType);
      if (cfgElem != null)
      {
         img = getImage(cfgElem, ATTR_IMAGE);
      }
      return img;
   }
   
   public boolean showInPallet(WorkType workType) 
   {
      boolean show = false;
      String showInPallet = null;
      IConfigurationElement cfgElem = getMatchingConfigElement(workType);
      if (cfgElem != null)
      {
         showInPallet = cfgElem.getAttribute(ATTR_SHOWINPALLET);
         // Boolean.valueOf(String) gives true only for "true" in any letter case; a missing
         // attribute (null) or text such as "yes" gives false.
         show = Boolean.valueOf(showInPallet);
      }
      return show;
   }
   
   public IEventPropertyPageProvider getWorkPropertyPageProvider(WorkType workType)
   {
      IEventPropertyPageProvider pageProvider = null;
      
      IConfigurationElement cfgElem = getMatchingConfigElement(workType);
      if (cfgElem != null)
      {
         try
         {
            // Instantiates the class named by the pageClass attribute in its declaring bundle,
            // creating a new object on every call.
            pageProvider = (IEventPropertyPageProvider) cfgElem.createExecutableExtension(ATTR_PAGECLASS);
         } 
         catch (CoreException e)
         {
           // The CoreException is logged at warn level and not rethrown, so the caller receives
           // null just as for an unknown work type.
           c_log.warn("ERROR getting pageProvider: " + e);
         }
      }
      
      return pageProvider;
   }
   
   private IConfigurationElement getMatchingConfigElement(WorkType workType)
   {
      // Scans in registry order and returns the first match, so when two contributions declare the
      // same work type name, the later one is never used.
      for (int i=0; i<i_configElements.length; i++)
      {
         String workTypeId = i_configElements[i].getAttribute(ATTR_WORKTYPE);
         if (workTypeId.equals(workType.getWorkTypeName()))
         {
            return i_configElements[i];
         }
      }
      return null;
   }
   
   private Bundle getBundle(IConfigurationElement configurationElement)
   {
     // The namespace of the declaring extension identifies the contributing plugin, so image paths
     // are resolved in that bundle rather than in this one.
     String pluginID = configurationElement.getDeclaringExtension().getNamespace();
     Bundle bundle = Platform.getBundle(pluginID);
     return bundle;
   }
   
   private ImageDescriptor getImageDescriptor(IConfigurationElement configurationElement, String attributeName)
   {
     Bundle bundle = getBundle(configurationElement);
     String imageAttribute = configurationElement.getAttribute(attributeName);
     // The attribute text and the declaring bundle together form the key for MgmtUIPlugin's
     // descriptor cache.
     return MgmtUIPlugin.getImageDescriptorFromCache(bundle, imageAttribute);   
   }
   
   private Image getImage(IConfigurationElement configurationElement, String attributeName)
   {
     Bundle bundle = getBundle(configurationElement);
     String imageAttribute = configurationElement.getAttribute(attributeName);
     return MgmtUIPlugin.getImageFromCache(bundle, imageAttribute);  
   }
}
