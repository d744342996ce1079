/*
 * Creates new command work, copies existing command work and supplies the matching property page.
 * makeCopy obtains its copy through createNewWork, so a copy carries the same work type tag as a
 * fresh instance.
 */
package com.qualara.mgmt.prms.ui.work.command;

import com.qualara.mgmt.prms.core.work.IWorkFactory;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;
import com.qualara.process.scheduling.CommandWork;
import com.qualara.process.scheduling.Work;

/**
 * Factory class to create a new <code>CommandWork</code>
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Vendor Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Corp.\r\n\r\n")
public class CommandWorkFactory implements IWorkFactory {

    /**
     * Type tag written onto each work that createNewWork returns.
     */
    private static final String WORK_TYPE_NAME = "ProcessManagement.CommandWork"; //$NON-NLS-1$

    /**
     * @see com.qualara.mgmt.prms.core.work.IWorkFactory#createNewWork()
     */
    @Override
    public Work createNewWork() {
        Work work = new CommandWork();
        work.setWorkType(WORK_TYPE_NAME);
        return work;
    }

    /**
     * @param template Unused.
     * @return null.  Templates are not supported.
     * @see com.qualara.mgmt.prms.core.work.IWorkFactory#createNewWork(String)
     */
    @Override
    public Work createNewWork(String template) {
        // Creation from a template always yields null here.
        return null;
    }

    public IEventPropertyPageProvider getPropertyPageProvider() {
        // Each call returns a fresh property page provider, so no page instance is shared.
        return new CommandProperties();
    }
    
    /**
     * The argument must be a CommandWork, or the cast throws. Only the command and working
     * directory are carried over, onto a new tagged work from createNewWork.
     */
    public Work makeCopy(Work work) {
        CommandWork source = (CommandWork)work;
        CommandWork copy = (CommandWork)createNewWork();
        copy.setCommandToRun(source.getCommandToRun());
        copy.setWorkingDirectory(source.getWorkingDirectory());
        return copy;
    }
}
