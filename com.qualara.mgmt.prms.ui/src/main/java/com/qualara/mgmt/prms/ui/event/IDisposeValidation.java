package com.qualara.mgmt.prms.ui.event;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

/**
 * Marker interface for event property page providers.
 */
@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public interface IDisposeValidation {

}
