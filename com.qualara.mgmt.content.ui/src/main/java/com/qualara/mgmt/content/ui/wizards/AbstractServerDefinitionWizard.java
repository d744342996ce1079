package com.qualara.mgmt.content.ui.wizards;

public class AbstractServerDefinitionWizard
{
}
