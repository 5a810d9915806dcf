// Stand-in for ordermate.reports.printing.InvoiceReport: fills a JasperReports invoice (a .jrxml resource) with an account's items and totals.
package ordermate.reports.printing;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import ordermate.database.misc.BusinessInfo;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesLineItem;

public class InvoiceReport {
	/** One row of the invoice. */
	public static class Line {
		private final String quantity;
		private final String description;
		private final String amount;

		Line(String quantity, String description, String amount) {
			this.quantity = quantity;
			this.description = description;
			this.amount = amount;
		}

		public String getQuantity() {
			return quantity;
		}

		public String getDescription() {
			return description;
		}

		public String getAmount() {
			return amount;
		}
	}

	private final ItemGroup itemGroup;
	private final String templatePath;
	private final String name;
	private JasperPrint report;

	/** templatePath: the .jrxml resource; name: what the report is called in errors. */
	public InvoiceReport(ItemGroup itemGroup, String templatePath, String name) {
		this.itemGroup = itemGroup;
		this.templatePath = templatePath;
		this.name = name;
	}

	public void generate() throws JRException {
		InputStream template = InvoiceReport.class.getResourceAsStream(templatePath);
		if (template == null) {
			throw new JRException(name + ": no template " + templatePath);
		}
		JasperReport compiled = JasperCompileManager.compileReport(template);
		List<Line> lines = new ArrayList<Line>();
		for (SalesLineItem item : itemGroup.getItems()) {
			lines.add(new Line(String.valueOf(item.getQuantity()), item.getLabel(), String.valueOf(item.getPrice())));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("BUSINESS", BusinessInfo.getInstance().getName());
		params.put("ACCOUNT", itemGroup.getLabel());
		params.put("DATE", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
		params.put("TOTAL", String.valueOf(itemGroup.getTotal()));
		params.put("PAID", String.valueOf(itemGroup.getPaid()));
		params.put("DUE", String.valueOf(itemGroup.getDue()));
		report = JasperFillManager.fillReport(compiled, params, new JRBeanCollectionDataSource(lines));
	}

	public JasperPrint getReport() {
		return report;
	}
}
