package com.qualara.mgmt.prms.ui.work.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Item;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.ScheduleParameters;
import com.qualara.execution.xml.Simple;
import com.qualara.execution.xml.types.InputSystemTypeType;

/** Issue 3: a step template written out and read back through Castor keeps its nodes and values. */
public class TemplateParametersTest
{
	@Test
	public void templateSurvivesWriteAndRead()
	{
		Node general = node("General", "Step.General");
		general.addNodeItem(item(simple("Step.General.TemplateVersion", "2")));
		Choice version = new Choice();
		version.setObjectType("Step.General.Version");
		for (String label : new String[] { "LATEST", "production" })
		{
			Item choiceItem = new Item();
			choiceItem.setValue(label);
			choiceItem.setDisplay("Label " + label);
			version.addItem(choiceItem);
		}
		version.addValue("production");
		NodeItem versionItem = new NodeItem();
		versionItem.setChoice(version);
		general.addNodeItem(versionItem);
		Node inputs = node("Inputs", "Generic.Input");
		Input input = new Input();
		input.setSystemType(InputSystemTypeType.REPOSITORY);
		input.setValue("repository://localhost/Data/input.csv#m.1");
		NodeItem inputItem = new NodeItem();
		inputItem.setInput(input);
		Node file = node("input.csv", "Generic.Input.File");
		file.addNodeItem(inputItem);
		NodeItem nested = new NodeItem();
		nested.setNode(file);
		inputs.addNodeItem(nested);
		ScheduleParameters parameters = new ScheduleParameters();
		parameters.setContentType("application/x-sh");
		parameters.addNode(general);
		parameters.addNode(inputs);

		String text = new TemplateParameters(parameters, "com.example.Executor", "repository://localhost/Data/run.sh", "id-1", "3").getTemplateText();
		TemplateParameters read = new TemplateParameters(text);

		assertEquals(text, read.getTemplateText());
		assertEquals("3", read.getRoot().getMarker());
		assertEquals("application/x-sh", read.getRoot().getScheduleParameters().getContentType());
		assertEquals("2", TemplateParameters.getTempalteFormatVersion(read));
		assertArrayEquals(new String[] { "production" }, read.getVersionChoice().getValue());
		assertEquals("Label production", TemplateParameters.findDispayFromChoice(read.getScheduleParameters()[0], "Step.General.Version"));
		Node readFile = TemplateParameters.getNode(read.getScheduleParameterNode("Generic.Input"), "Generic.Input.File");
		assertEquals("input.csv", readFile.getName());
		assertEquals(InputSystemTypeType.REPOSITORY, readFile.getNodeItem(0).getInput().getSystemType());
		assertEquals(input.getValue(), readFile.getNodeItem(0).getInput().getValue());
	}

	private static Node node(String name, String objectType)
	{
		Node node = new Node();
		node.setName(name);
		node.setObjectType(objectType);
		return node;
	}

	private static Simple simple(String objectType, String value)
	{
		Simple simple = new Simple();
		simple.setObjectType(objectType);
		simple.setValue(value);
		return simple;
	}

	private static NodeItem item(Simple simple)
	{
		NodeItem item = new NodeItem();
		item.setSimple(simple);
		return item;
	}
}
