package com.qualara.mgmt.prms.ui.editors.command.updates;

/**
 * PrmsUpdates defines an interface for retrieving 
 * the update commands used to persist changes
 *
 */
public interface PrmsUpdates {

    /**
     * getUpdates retrieves the update commands
     * @return PrmsUpdateCommand[] array of update commands
     */
    PrmsUpdateCommand[] getUpdates();
}
