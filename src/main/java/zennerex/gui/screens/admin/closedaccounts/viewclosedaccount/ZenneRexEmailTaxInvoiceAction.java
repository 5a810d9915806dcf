/*
 * Lets a user email a tax invoice for one item group. It asks for recipients, renders the receipt
 * docket into HTML for the email body, and exports an A4 invoice report to a PDF file that is
 * attached. It then sends the email through nudgeUtil and shows a success or failure dialog. If
 * the body cannot be built, the email still goes out with an empty body. If the PDF cannot be
 * made, nothing is sent. The item group can be swapped through the setter, so one action instance
 * can serve successive accounts.
 */
package zennerex.gui.screens.admin.closedaccounts.viewclosedaccount;

import au.com.ordermate.dockets.HtmlReceiptCommander;
import au.com.ordermate.dockets.XMLDocketScanner;
import au.com.ordermate.message.Email;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.docket.DocketTemplate;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.queries.hardware.ReceiptPrinterQueries;
import ordermate.database.sales.ItemGroup;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.docketprocessor.GroovyDocket;
import ordermate.dockets.groovy.XmlDocket;
import ordermate.integration.cloudback.nudge.NudgeUtil;
import ordermate.integration.nudgeback.EmailBuilder;
import ordermate.reports.printing.InvoiceReport;

import org.xml.sax.SAXException;

import zennerex.LoginManager;
import zennerex.gui.actions.ZenneRexPermissibleAction;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

/**
 * Swing action that the super constructor ties to the tax invoice email permission, so it is only
 * usable where that permission is granted.
 */
public class ZenneRexEmailTaxInvoiceAction extends ZenneRexPermissibleAction {

    private final NudgeUtil nudgeUtil;
    /**
     * Kept mutable: the body is built from getItemGroup() but the report and file name read the
     * field directly, so both see whatever setItemGroup last stored.
     */
    private ItemGroup itemGroup;
    public static String NAME = "Email Tax Invoice";
    public static Icon ICON = IconLoader.get("/zennerex/images/newsletter.png");

    public ZenneRexEmailTaxInvoiceAction(NudgeUtil nudgeUtil, ItemGroup itemGroup) {
        super(NAME, AllPermissions.EMAIL_TAX_INVOICES_ZENNEREX, ICON);
        this.nudgeUtil = nudgeUtil;
        this.itemGroup = itemGroup;
    }

    public ItemGroup getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(ItemGroup itemGroup) {
        this.itemGroup = itemGroup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String recipients = Dialogs.getString("Enter email addresses:", "", true, "",
                                              "<html>HINT: separate multiple email addresses with a semicolon (<b>;</b>)</html>");
        // An empty answer or the "\0" value ends the action before any report, file or email is
        // built, and no progress dialog is shown.
        if (recipients.isEmpty() || recipients.equals("\0")) {
            return;
        }
        String emailBody;
        try {
            emailBody = getInvoiceEmail(getItemGroup(), LoginManager.getInstance().getUser());
        } catch (ParserConfigurationException | IOException | SAXException ex) {
            OrderMate.LOG.error("Failed to create XML tax invoice string", ex);
            emailBody = "";
        }
        // The recipients string is passed exactly as typed, so several addresses stay in one
        // semicolon-separated string.
        EmailBuilder emailBuilder = new EmailBuilder("Tax invoice from " + BusinessInfo.getInstance().getName(),
                                                     emailBody, true, recipients);
        File createdFile = null;
        JDialog createReportProgressDialog = ProgressDialog.doIndeterminateProgress("Creating tax invoice report",
                                                                                     null);
        try {
            // Spaces become underscores in the file name, so a business named "Corner Cafe" and
            // group ID 42 give C:\Temp\Corner_Cafe-Tax_Invoice-42.pdf.
            String businessNameNoSpaces = BusinessInfo.getInstance().getName().replace(' ', '_');
            String fileName = String.format("C:\\Temp\\%s-Tax_Invoice-%s.pdf", businessNameNoSpaces,
                                            itemGroup.getID());
            InvoiceReport invoiceReport = new InvoiceReport(itemGroup,
                                                            "/ordermate/reports/printing/InvoiceReportA4.jrxml",
                                                            "Invoice Report A4 Path");
            invoiceReport.generate();
            JasperExportManager.exportReportToPdfFile(invoiceReport.getReport(), fileName);
            // createdFile is set only after the export returns, so a JRException leaves it null.
            createdFile = new File(fileName);
        } catch (JRException ex) {
            OrderMate.LOG.error("Failed to generate InvoiceReport or print InvoiceReport to PDF for Account "
                              + itemGroup.getID(),
                      ex);
        }
        // The progress dialog is closed before the result is checked, so it disappears on both the
        // success and the failure path.
        createReportProgressDialog.dispose();
        // When no PDF was produced, the method returns without sending and without any dialog;
        // only the log records the failure.
        if (createdFile == null) {
            return;
        }
        Email toSend = emailBuilder.addAttachment(createdFile).build();
        boolean succeeded = this.nudgeUtil.sendEmail(toSend);
        if (succeeded) {
            Dialogs.displayOkDialog("Tax Invoice was successfully emailed!", "");
        } else {
            Dialogs.displayOkDialog("Something went wrong while emailing tax invoice!", "");
        }
    }

    /**
     * Renders the receipt docket for the item group as HTML for the email body. The parameter list
     * is positional, so the docket receives the item group, the constant 1, the user and the
     * server terminal's receipt printers in that order. The template is the highest receipt
     * template for an activation context built from the server terminal, the user and the item
     * group. The generated docket XML is then passed through an XMLDocketScanner driven by an
     * HtmlReceiptCommander.
     */
    private String getInvoiceEmail(ItemGroup itemGroup, User user) throws ParserConfigurationException,
                                                                          IOException, SAXException {
        List<Object> docketParams = new ArrayList<>();
        docketParams.add(itemGroup);
        docketParams.add(1);
        docketParams.add(user);
        docketParams.add(ReceiptPrinterQueries.getReceiptPrintersForTerminal(Terminal.getServerMateTerminal()));
        XmlDocket docket = GroovyDocket.getReceiptDocket(null);
        docket.setParams(docketParams);
        docket.setTemplate(DocketTemplate.getHighestTemplate(DocketTemplate.DocketType.RECEIPT,
                                                             new TriggerActivationContext(new EventContext(Terminal.getServerMateTerminal(),
                                                                                                           user),
                                                                                          itemGroup)));
        String receiptStr = docket.generateXml();
        XMLDocketScanner scanner = new XMLDocketScanner(new HtmlReceiptCommander(100));
        return scanner.visitDocument(receiptStr, false);
    }
}
