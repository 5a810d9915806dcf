/*
 * Shows the Terms of Service in a paged HtmlReportPanel and enables the accept button only after
 * the reader has paged through it. setupContentFrame fills the pane from latestTOS, picks when
 * acceptBtn is enabled, and then lays out the dialog's content pane with GroupLayout around
 * components declared by ToSNaggerUI.
 */
package zennerex.gui;

import au.com.ordermate.util.HtmlUtils;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.HtmlReportPanel;
import ordermate.gui.scroll.PageChangeEvent;
import ordermate.gui.scroll.PageChangeListener;
import ordermate.security.ToSNaggerUI;

/**
 * Subclass of ToSNaggerUI in order to customise the ScrollyPane that displays
 * the Terms of Service.
 */
public class ZenneRexNaggerUI extends ToSNaggerUI {
	private HtmlReportPanel touchTOSPane;

	public ZenneRexNaggerUI(JFrame parent) {
		super(parent);
	}

	/**
	 * Lays out the dialog around a paged Terms of Service pane.
	 */
	protected void setupContentFrame() {
		touchTOSPane = new HtmlReportPanel("Terms of Service");

		touchTOSPane.setData(HtmlUtils.html(latestTOS.getTermsOfService()));
		touchTOSPane.setPreferredSize(new Dimension(500, 500));

		// With one page or fewer, the whole text is already visible, so accepting is allowed at
		// once. Otherwise, a listener waits for the final page. Nothing here disables the button
		// again.
		if (touchTOSPane.getScrolly().getPageCount() <= 1) {
			// If there is just one page of content we can enable accept button
			// immediately.
			acceptBtn.setEnabled(true);
		} else {
			// Otherwise add a listener to enable the accept button once the
			// last page is reached:
			touchTOSPane.getScrolly().addPageChangeListener(new PageChangeListener() {

				@Override
				public void pageChanged(PageChangeEvent evt) {
					CustomScrollPane scrolly = (CustomScrollPane) evt
							.getSource();
					// The last page is the one whose number equals the page count, for example
					// page 4 of 4. Earlier pages leave the button unchanged.
					if (scrolly.getCurrentPage() == scrolly.getPageCount()) {
						acceptBtn.setEnabled(true);
					}
				}
			});
		}

		GroupLayout layout = new GroupLayout(dialog.getContentPane());
		dialog.getContentPane().setLayout(layout);
		// Horizontally, there is a 30 px margin on each side. Message, terms pane and button row
		// span the width. The logo is fixed at 101 px and the title takes the rest. A stretchable
		// gap pushes acceptBtn to the right and leaves declineBtn on the left.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(30, 30, 30)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.LEADING).addComponent(
										message, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
										.addGroup(

										layout.createSequentialGroup().addComponent(
												logo, GroupLayout.PREFERRED_SIZE,
												101, GroupLayout.PREFERRED_SIZE).addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
												headerTitle, GroupLayout.DEFAULT_SIZE,
												307, Short.MAX_VALUE)).addComponent(touchTOSPane).addGroup(
												layout.createSequentialGroup()
														.addComponent(declineBtn).addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE).addComponent(acceptBtn)))
						.addGap(30, 30, 30)));
		// Vertically, the logo and title are 55 px high on a shared baseline, then an 18 px gap
		// and the 49 px message. The terms pane is fixed here at 300 px, so this value, not the
		// 500 px preferred size, sets its height. A bottom gap of at least 30 px absorbs extra
		// space.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(30, 30, 30).addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								headerTitle, GroupLayout.PREFERRED_SIZE, 55,
								GroupLayout.PREFERRED_SIZE).addComponent(logo,
								GroupLayout.PREFERRED_SIZE, 55,
								GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addComponent(
						message, GroupLayout.PREFERRED_SIZE, 49,
						GroupLayout.PREFERRED_SIZE).addComponent(touchTOSPane,
						GroupLayout.PREFERRED_SIZE, 300,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								declineBtn).addComponent(acceptBtn)).addContainerGap(
						30, Short.MAX_VALUE)));
	}

}
