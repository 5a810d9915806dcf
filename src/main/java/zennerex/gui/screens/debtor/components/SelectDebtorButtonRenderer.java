/*
 * Renders debtors as buttons whose HTML text depends on the debtor's class: RoomAccount uses
 * RoomAccountRenderer, and every other class uses DefaultRenderer. Each button carries its debtor
 * as data, and pressing it emits debtorSelectedSignal with that debtor. The class-to-renderer map
 * is built once in the static block, made unmodifiable and shared by every instance.
 */
package zennerex.gui.screens.debtor.components;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;

/**
 * For selecting a debtor on a button.
 */
public class SelectDebtorButtonRenderer implements Renderer {
	public final Signal debtorSelectedSignal = Signals.createSignal(AbstractDebtor.class, "debtor");

	/**
	 * The lookup uses the exact runtime class, so a subclass of RoomAccount gets defaultRenderer.
	 */
	private static final Map<Class <? extends AbstractDebtor>, TextRenderer> rendererMap;
	private static final TextRenderer defaultRenderer;


	/**
	 * One listener is shared by every button this renderer instance creates.
	 */
	private ActionListener listener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			CustomButton button = ((CustomButton)e.getSource());
			debtorSelectedSignal.emit(button.getData());
		}
	};

	static {
		Map<Class<? extends AbstractDebtor>, TextRenderer> map = new HashMap<Class<? extends AbstractDebtor>, TextRenderer>();
		map.put(RoomAccount.class, new SelectDebtorButtonRenderer.RoomAccountRenderer());
		rendererMap = Collections.unmodifiableMap(map);
		defaultRenderer = new DefaultRenderer();
	}

	public Component createComponent() {
		CustomButton button = new CustomButton();
		button.addActionListener(listener);
		return button;
	}

	public void setupComponent(Component component, Object object, int index) {
		CustomButton button = (CustomButton) component;
		AbstractDebtor debtor = (AbstractDebtor) object;

		button.setData(debtor);
		// The icon is cleared when there is no debtor or the debtor's icon is empty, and is
		// otherwise left as it is. For a null debtor no text renderer runs, so the button keeps
		// its previous text.
		if(debtor == null || debtor.getIcon().equalsIgnoreCase("")){
			button.setIcon(null);
		}

		if(debtor!=null){
			getRendererForDebtor(debtor).setupText(debtor, button);
		}

	}

	private TextRenderer getRendererForDebtor(AbstractDebtor debtor){
		TextRenderer renderer = rendererMap.get(debtor.getClass());
		if(renderer == null){
			return defaultRenderer;
		}else{
			return renderer;
		}
	}


	private static class RoomAccountRenderer implements TextRenderer{
		public void setupText(AbstractDebtor debtor, CustomButton button){
			if(debtor == null){
				button.setText("");
			}else{
				// The text is the label in bold and the group label, then grey lines for the room
				// number, the amount outstanding and any credit limit other than zero dollars.
				String HTMLText = "<HTML><B>"+debtor.getLabel()+"</B>  " ;
				
				if(debtor.getGroup() !=null) {
					HTMLText+=debtor.getGroup().getLabel();

				}
				HTMLText+= "<FONT COLOR=GRAY>";
				
				if(debtor instanceof RoomAccount)
				{
					RoomAccount roomAccount = (RoomAccount)debtor;
					HTMLText+= "<BR> Room #: " + roomAccount.getRoomNumber();
				}
				// The outstanding amount is added only when something is outstanding and there is
				// an earliest due date.
				if(debtor.hasOutstanding() && debtor.getEarliestDueDate() != null){
					HTMLText+= "<BR>"+debtor.getAmountOutstanding();
				}
				
				HTMLText+=  "<BR>";

				if(!debtor.getCreditLimit().equals(Price.ZERO_DOLLAR)){
					HTMLText+= "Limit: "+ debtor.getCreditLimit() + "&nbsp;&nbsp;&nbsp;";
				}

				HTMLText+="</FONT></HTML>";
				button.setText(HTMLText);
			}
		}
	}

	private static class DefaultRenderer implements TextRenderer {
		public void setupText(AbstractDebtor debtor, CustomButton button){
			// A debtor with a null or empty label, or no debtor at all, gets blank text.
			if(debtor != null && debtor.getLabel() != null && !debtor.getLabel().equalsIgnoreCase("")){
				StringBuilder HTMLText = new StringBuilder();
				HTMLText.append("<HTML><B>"+debtor.getLabel()+"</B> : ");
				HTMLText.append(debtor.getAmountOutstanding() );
				HTMLText.append("<FONT COLOR=GRAY>");
				if(debtor.hasOutstanding() && debtor.getEarliestDueDate() != null){
					HTMLText.append("<BR>Due: "+ DateTimeUtils.getMediumDateFormat().format(debtor.getEarliestDueDate()));
				}
				User loggedInUser = LoginManager.getInstance().getUser();

				// The limit is shown only when it is not zero, a user is logged in and that user's
				// access level for changing credit limits is not HIDDEN.
				if(!debtor.getCreditLimit().equals(Price.ZERO)  && loggedInUser != null && !loggedInUser.getPermissionAccessLevel(AllPermissions.CHANGE_CREDIT_LIMIT).equals("HIDDEN")){
					HTMLText.append(" Limit:&nbsp;" + debtor.getCreditLimit() + "&nbsp;&nbsp;&nbsp;");
				}

				// Terms are shown only when their day count is not zero.
				if(debtor .getTermsValue().getDays() != 0){
					HTMLText.append("Terms : "+ debtor.getTermsValue().toString());
				}
				HTMLText.append("</FONT>");
				
				if(debtor.getGroup() !=null) {
					HTMLText.append("<BR><B>"+debtor.getGroup()+"</B>");

				}
				
				HTMLText.append("</HTML>");

				
				button.setText(HTMLText.toString());
			}else{
				button.setText("");
			}
		}
	}


	/**
	 * One text strategy per debtor class, chosen through rendererMap.
	 */
	interface TextRenderer {
		public void setupText(AbstractDebtor debtor, CustomButton button);

	}
}
