package com.qualara.mgmt.prms.ui.work;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * The bundle is loaded once, when the class initializes. If it cannot be found, getBundle throws
 * and the class fails to load.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Suite\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class Messages extends MessageBase
{
   /** The name of the resource bundle for this class */
   private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.work.messages";
   
   /** The ResourceBundle to use for this class */
   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
   
   /**
    * Private constructor to prevent instantiation of the class.  All methods
    * are static.
    */
   private Messages()
   {
   }

   /**
    * @see com.qualara.mgmt.common.core.MessageBase#getString(java.lang.String)
    */
   static String getString(String messageID)
   {
      // Lookup and missing-key handling are left to MessageBase.
      return MessageBase.getString(RESOURCE_BUNDLE, messageID);
   }
   
   /**
    * @see com.qualara.mgmt.common.core.MessageBase#getString(java.lang.String, java.lang.Object[])
    */
   static String getString(String messageID, Object[] args)
   {
      // args fill the message placeholders. The resave warning uses this to pass the event name.
      return MessageBase.getString(RESOURCE_BUNDLE, messageID, args);
   }
}
