package zennerex.gui.screens.selectaccount.table.allocate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.TimerTask;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.TimerTaskFactory;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.ZenneRexFrame;
import zennerex.guikit.ScreenResource;

class OpenTableAccountAllocatorTest {

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.open("opentableallocator");
		try {
			LoginManager.getInstance();
		} catch (IllegalStateException notYet) {
			LoginManager.initializeInstance(new TimerTaskFactory() {
				public TimerTask createTimerTask() {
					return new TimerTask() {
						public void run() {
						}
					};
				}
			});
		}
		if (ScreenResource.getTarget() == null) {
			ScreenResource.setMainPanelLayout(new GraphPaperLayout(ZenneRexFrame.LAYOUT_DIMENSIONS));
			ScreenResource.setTargetFrame(new ZenneRexFrame(), null, null);
		}
		LoginManager.getInstance().setUser(User.getUserByPin("1234"));
	}

	@Test
	void anOpenAccountInUseByAnotherUserIsNotMergedInto() throws Exception {
		User staff = User.getUserByPin("1111");
		LogicalTable table = PersistenceManager.getByID(6L, LogicalTable.class);
		TableAccount open = new TableAccount(staff, table, 2, Terminal.getLocalHost());
		open.lock(staff);
		open.save();
		table.setAccount(open);
		TableAccount unallocated = new TableAccount(LoginManager.getInstance().getUser(), null, 1, Terminal.getLocalHost());

		assertEquals(Arrays.asList("Unable to Lock Table: | The table could not be locked for transfer, in use by " + staff),
				PopupAnswerer.answer(() -> assertNull(new OpenTableAccountAllocator().transferTable(table, unallocated)), true));
	}
}
