/*
 * Carries a pair of template states, old and new, each as a TemplateParameters object, a string
 * form and a version, plus one shared content type. The class has no logic of its own: values go
 * in either all at once through the full constructor or one by one through the setters, and they
 * come back unchanged through the getters.
 */
package com.qualara.mgmt.prms.ui.work.template;

public class TemplateCopyContext
{
	private	String	contentType;
	private String	oldTempalteVersion;
	private String	newTempalteVersion;
	private	String					oldTempalteString;
	private	TemplateParameters		oldTemplateObject;
	private String					newTempalteString;
	private TemplateParameters		newTemplateObject;
	
	public final String getContentType()
	{
		return contentType;
	}
	public final void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	public final String getOldTempalteVersion()
	{
		return oldTempalteVersion;
	}
	public final void setOldTempalteVersion(String oldTempalteVersion)
	{
		this.oldTempalteVersion = oldTempalteVersion;
	}
	public final String getNewTempalteVersion()
	{
		return newTempalteVersion;
	}
	public final void setNewTempalteVersion(String newTempalteVersion)
	{
		this.newTempalteVersion = newTempalteVersion;
	}
	public final String getOldTempalteString()
	{
		return oldTempalteString;
	}
	public final void setOldTempalteString(String oldTempalteString)
	{
		this.oldTempalteString = oldTempalteString;
	}
	public final TemplateParameters getOldTemplateObject()
	{
		return oldTemplateObject;
	}
	public final void setOldTemplateObject(TemplateParameters oldTemplateObject)
	{
		this.oldTemplateObject = oldTemplateObject;
	}
	public final String getNewTempalteString()
	{
		return newTempalteString;
	}
	public final void setNewTempalteString(String newTempalteString)
	{
		this.newTempalteString = newTempalteString;
	}
	public final TemplateParameters getNewTemplateObject()
	{
		return newTemplateObject;
	}
	public final void setNewTemplateObject(TemplateParameters newTemplateObject)
	{
		this.newTemplateObject = newTemplateObject;
	}
	
	/**
	 * The parameters come new before old, for object, string and version, which is the reverse of
	 * the field order; callers must pass them in this order.
	 */
	public TemplateCopyContext(TemplateParameters p_newTemplateObject, TemplateParameters p_oldTemplateObject, String p_newTempalteString, String p_oldTempalteString, String p_contentType, String p_newTempalteVersion, String p_oldTempalteVersion)
	{
		this.newTemplateObject = p_newTemplateObject;
		this.oldTemplateObject = p_oldTemplateObject;
		this.newTempalteString = p_newTempalteString;
		this.oldTempalteString = p_oldTempalteString;
		this.contentType = p_contentType;
		this.newTempalteVersion = p_newTempalteVersion;
		this.oldTempalteVersion = p_oldTempalteVersion;
	}

	/**
	 * Leaves every field null, so the setters must fill whatever the reader needs.
	 */
	public TemplateCopyContext()
	{
		
	}
}
