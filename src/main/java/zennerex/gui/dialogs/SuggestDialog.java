package zennerex.gui.dialogs;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PropertiedObject;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.autosuggestor.StringSearcherSuggestor;
import ordermate.gui.autosuggestor.Suggestor;
import ordermate.gui.keyboard.Keyboard;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.StringRenderer;

import zennerex.guikit.ModalScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.PopupWindow;

public class SuggestDialog extends ModalScreen
{
private static SuggestDialog dialog;
private static boolean fullScreen = true;
private static PopupWindow dialogWindow;

	        private CustomScrollPane scrollPane;
					private RendererScrollPaneModel model;
	        private Keypad numericKeyPad;
					private Keyboard normalKeyboard;
					private Suggestor suggestor;
					private Object selectedObject;
					private String text;
					private JLabel textLabel;
					private JLabel typeLabel;
	        private JPanel mainArea;
	        private NavBar navBar;
					private boolean result;
					private boolean useNumeric = false;
	
	SuggestDialog()
	{
		text = "";
		StringRenderer renderer = new StringRenderer();
		renderer.selected.connect(this, "stringChosen");
		model = new RendererScrollPaneModel((Renderer) renderer, 1, 3);
		scrollPane = new CustomScrollPane(model);
		normalKeyboard = new Keyboard();
		normalKeyboard.updated.connect(this, "stringEntered");
		numericKeyPad = (new Keypad.KeypadBuilder()).build();
		numericKeyPad.updated.connect(this,"stringEntered");

		typeLabel = new JLabel("");
		typeLabel.setHorizontalAlignment(JLabel.CENTER);
		typeLabel.setVerticalAlignment(JLabel.CENTER);
		textLabel = new JLabel("");
		textLabel.setHorizontalAlignment(JLabel.CENTER);
		textLabel.setVerticalAlignment(JLabel.CENTER);
		
		navBar = new NavBar();
		navBar.addLeft(navBar.getBackButton());
		navBar.addRight(navBar.getOkButton());
		navBar.back.connect(this, "back");
		navBar.ok.connect(this,"ok");
		
		mainArea = new JPanel();
		mainArea.setLayout(new GraphPaperLayout(new Dimension(20, 50)));
		mainArea.add(typeLabel, new Rectangle(0, 9, 10, 3));
	  mainArea.add(textLabel,new Rectangle(0,13,10,3));
		mainArea.add(scrollPane, new Rectangle(15, 0, 5, 20));
		mainArea.add(normalKeyboard, new Rectangle(0, 21, 20, 29));
	}

	void reset()
	{
		text = "";
		this.setText(text);
		selectedObject = null;
		result = false;
		model.removeAllObjects();
		normalKeyboard.clear();
		numericKeyPad.resetModel();
		scrollPane.displayPage(0);
		dialog.dialogWindow = null;
		dialog.fullScreen = true;
	}

	void setType(String type)
	{
		typeLabel.setText("<html><h1>" + type + "</h1></html>");
	}
	
	Object getSelectedObject()
	{
		if (selectedObject == null)
			return text;
		
		return selectedObject;
	}
	
	void setTitle(String title)
	{
		navBar.setText(title);
	}
	
  void setText(String theText)
	{
		textLabel.setText("<html><h1>"+theText+"</h1></html>");
	}
	
	void setSuggestor(Suggestor newSuggestor)
	{
		suggestor = newSuggestor;
	}

	void stringEntered(String str)
	{
		text = str;
		setText(text);
		updateSuggestions();
	}

	void stringChosen(Object str)
	{
		text = String.valueOf(str);
		setText(text);
		selectedObject = str;
		this.ok();
	}
	
	void updateSuggestions()
	{
		java.util.List list = null;
		if (suggestor != null)
		{
			suggestor.setSuggestionCriteria(text);
			list = suggestor.getSuggestions();
		}
		else
			list = new ArrayList();
		//Default to no suggestions if not set
		model.setObjects(list);
		scrollPane.displayPage(0);
	}

	public NavBar getNavBar()
	{
		return navBar;
	}

	public JComponent getMainArea()
	{
		return mainArea;
	}

	void back()
	{
		result = false;
		stopDisplay();
	}

	void ok()
	{
		result = true;
		stopDisplay();
	}

	public void stopDisplay()
	{
		if (fullScreen)
			super.stopDisplay();
		else
			ScreenResource.stopWindow(dialogWindow);
	}
	
	void setKeyBoardValue(String value)
	{
		if (useNumeric)
		  numericKeyPad.setValue(value);
		else
			normalKeyboard.setValue(value);
	}
	
	void setUseNumericKeyPad(boolean useIt)
	{
		useNumeric = useIt;
		if (useNumeric)
		{
			if (mainArea.isAncestorOf(normalKeyboard))
				mainArea.remove(normalKeyboard);
			if (!mainArea.isAncestorOf(numericKeyPad))
				mainArea.add(numericKeyPad,new Rectangle(5,21,10,29));
		}
		else
		{
			if (mainArea.isAncestorOf(numericKeyPad))
				mainArea.remove(numericKeyPad);
			if (!mainArea.isAncestorOf(normalKeyboard))
				mainArea.add(normalKeyboard, new Rectangle(0, 21, 20, 29));
		}
	}

	public static Object getSuggestion(String label, String currentText, String title, PropertiedObject.Property toSuggest,boolean useNumeric)
	{
		return getSuggestion(label, currentText, title, toSuggest,useNumeric,true);
	}

	public static Object getSuggestion(String label, String currentText, String title,
                                     PropertiedObject.Property toSuggest,boolean useNumeric,boolean fullScreen)
	{
		StringSearcherSuggestor suggestor = new StringSearcherSuggestor(toSuggest);
		return getSuggestion(label, currentText, title, (Suggestor) suggestor,useNumeric,fullScreen);
	}
	
	public static Object getSuggestion(String label, String currentText, String title,
                                     Suggestor suggestor,boolean useNumeric,boolean fullScreen)
	{
		if (dialog == null)
			dialog = new SuggestDialog();

		dialog.reset();
		dialog.setType(label);
		dialog.setSuggestor(suggestor);
		dialog.setText(currentText);
		dialog.setTitle(title);
		dialog.setUseNumericKeyPad(useNumeric);
		dialog.setKeyBoardValue(currentText);
		if ( fullScreen == false)
		{
			return doSuggestDialogInADialog( dialog);
		}
		dialog.display();
		Object result = dialog.result ? dialog.getSelectedObject() : "\u0000";
		dialog.reset();
		return result;
	}
	private static Object doSuggestDialogInADialog( SuggestDialog theDialog)
	{
		theDialog.fullScreen = false;
		theDialog.getMainArea().setPreferredSize(ScreenResource.getMaxDialogDimension());
		dialogWindow = new PopupWindow(theDialog.getNavBar(), false);
		dialogWindow.setComponent(theDialog.getMainArea());
		dialogWindow.setBaseDialog(false);
		dialogWindow.start();
		Object result = theDialog.result ? theDialog.getSelectedObject() : "\u0000";
		return result;
	}
}
