package com.qualara.mgmt.common.ui.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drags repository objects between the client's views and editors. The objects stay in this one
 * instance, only a marker goes through the native transfer: the drag source calls setObject when
 * the drag starts so that drop targets can look at getObject while dragging over, and the data
 * it sets is also kept when it is converted for the drop.
 */
public class JavaObjectTransfer extends ByteArrayTransfer
{
	private static final String TYPE_NAME = "com.qualara.mgmt.common.ui.dnd.JavaObjectTransfer" + System.currentTimeMillis(); //$NON-NLS-1$

	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static final JavaObjectTransfer c_instance = new JavaObjectTransfer();

	private Object i_object;

	private JavaObjectTransfer()
	{
	}

	public static JavaObjectTransfer getInstance()
	{
		return c_instance;
	}

	public Object getObject()
	{
		return i_object;
	}

	public void setObject(Object object)
	{
		i_object = object;
	}

	protected int[] getTypeIds()
	{
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames()
	{
		return new String[] { TYPE_NAME };
	}

	public void javaToNative(Object object, TransferData transferData)
	{
		i_object = object;
		super.javaToNative(TYPE_NAME.getBytes(), transferData);
	}

	public Object nativeToJava(TransferData transferData)
	{
		return super.nativeToJava(transferData) == null ? null : i_object;
	}
}
