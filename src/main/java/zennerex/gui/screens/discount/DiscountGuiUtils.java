/*
 * Prompts the user for an open-price discount, in dollars or as a percentage depending on the
 * adjustment's unit, and turns it into sales price adjustments for an account, one sales item or
 * every item in a list. Each public getNewPrice method picks a default and limits and asks through
 * getDollarAmountFromUser or getPercentageFromUser. Unless the dialog returns Double.MIN_VALUE, it
 * then calls a private setter that writes the entered value into the shared
 * InventoryPriceAdjustment, creates the sales adjustment from it and puts the original value back.
 */
package zennerex.gui.screens.discount;

import au.com.ordermate.util.Price;

import java.util.List;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;

import zennerex.LoginManager;
import zennerex.guikit.dialogs.Dialogs;

public class DiscountGuiUtils {



	/**
	 * The dollar amount is swapped in just before createSalesPriceAdjustment reads it and restored
	 * right after, so later uses of the same inventory adjustment still see its configured amount.
	 */
	private static void setOpenPriceDollarDiscountForAccount(double valueFromUser,InventoryPriceAdjustment adj, Account currentAccount){

		Price price = new Price(valueFromUser,  0.01);
		String label = adj.getLabel();

		Price origPrice = adj.getDollarAmount();
		adj.setDollarAmount(price);
		SalesPriceAdjustment spa = adj.createSalesPriceAdjustment(currentAccount,LoginManager.getEventContext());

		adj.setDollarAmount(origPrice);//restore orginal
		// The label read before creation is written to both objects, overriding whatever label
		// creation left on either.
		spa.setLabel(label);
		adj.setLabel(label);

	}

	private static void setOpenPricePercentageDiscountForAccount(double valueFromUser,InventoryPriceAdjustment adj,Account currentItem){

		String label = adj.getLabel();
		double origPercentage = adj.getPercentage();
		adj.setPercentage(valueFromUser);
		SalesPriceAdjustment spa = adj.createSalesPriceAdjustment(currentItem, LoginManager.getEventContext());
		adj.setPercentage(origPercentage); //restore originial
		spa.setLabel(label);
		adj.setLabel(label);
	}





	/**
	 * Item counterpart of the account dollar setter; the list method calls it once per item, and
	 * each call restores the original amount before the next.
	 */
	private static void setOpenPriceDollarDiscountForItem(double valueFromUser,InventoryPriceAdjustment adj,SalesItem currentItem){

		Price price = new Price(valueFromUser,  0.01);
		String label = adj.getLabel();

		Price origPrice = adj.getDollarAmount();
		adj.setDollarAmount(price);
		SalesPriceAdjustment spa = adj.createSalesPriceAdjustment(currentItem,LoginManager.getEventContext());

		adj.setDollarAmount(origPrice);//restore orginal
		spa.setLabel(label);
		adj.setLabel(label);

	}



	private static void setOpenPricePercentageDiscountForItem(double valueFromUser,InventoryPriceAdjustment adj,SalesItem currentItem){

		String label = adj.getLabel();
		double origPercentage = adj.getPercentage();
		adj.setPercentage(valueFromUser);
		SalesPriceAdjustment spa = adj.createSalesPriceAdjustment(currentItem, LoginManager.getEventContext());
		adj.setPercentage(origPercentage); //restore originial
		spa.setLabel(label);
		adj.setLabel(label);
	}


	/**
	 * Formats both limits into the prompt, for example 0 and 12.5 give "Value between 0.00 and
	 * 12.50  "; equal limits, such as the all-zero dollar limits used for item lists, give an
	 * empty prompt.
	 */
	private static String getMessage(String message,double lowerLimit, double upperLimit){

		if(lowerLimit == upperLimit) return "";

		return String.format(message, lowerLimit, upperLimit);
	}


	public static double getDollarAmountFromUser(double defaultAmount, double lowerLimit, double upperLimit) {
		String message = getMessage("Value between %.2f and %.2f  ",lowerLimit,upperLimit);
		return Dialogs.getDoubleValueWithinRange(message, defaultAmount, lowerLimit, upperLimit);

	}



	public static double getPercentageFromUser(double defaultAmount,double lowerLimit, double upperLimit) {
		// The doubled percent sign prints a literal %, so 0 and 100 give "Value between 0.00 and
		// 100.00  % ".
		String message = getMessage("Value between %.2f and %.2f  %% ",lowerLimit,upperLimit);
		return Dialogs.getPercentageValueWithinRange(message, defaultAmount,lowerLimit,upperLimit);
	}




	public static InventoryPriceAdjustment getNewPriceForOpenPriceDiscountAccount(InventoryPriceAdjustment adj, Account account){





		double valueFromUser;

		// A unit that is neither dollar nor percentage prompts nothing and returns adj untouched.
		if(adj.getUnit().equals(PriceAdjustmentUnit.DOLLAR_UNIT)){

			// The full amount due is both the default and the ceiling, so the dollar discount
			// offered ranges from nothing up to the whole balance.
			double defaultDoubleValue = account.getDue().doubleValue();
			double lowerLimit = 0.0;
			double upperLimit = account.getDue().doubleValue();
			valueFromUser = getDollarAmountFromUser(defaultDoubleValue,lowerLimit,upperLimit);
			// A result of Double.MIN_VALUE from the dialog is treated as no entry, and no sales
			// adjustment is created.
			if (valueFromUser != Double.MIN_VALUE)
				setOpenPriceDollarDiscountForAccount(valueFromUser, adj, account);

		}

		else if (adj.getUnit().equals(PriceAdjustmentUnit.PERCENTAGE_UNIT)){

			double defaultDoubleValue = 100.0;
			double lowerLimit = 0.0;
			double upperLimit = 100.0;
			valueFromUser = getPercentageFromUser(defaultDoubleValue,lowerLimit,upperLimit);
			if (valueFromUser != Double.MIN_VALUE)
				setOpenPricePercentageDiscountForAccount(valueFromUser, adj, account);

		}



		return adj;
	}



	public static InventoryPriceAdjustment getNewPriceForOpenPriceDiscountForItem(InventoryPriceAdjustment adj, SalesItem currentItem){




		double valueFromUser;

		if(adj.getUnit().equals(PriceAdjustmentUnit.DOLLAR_UNIT)){

			// One item's unit price is both the default and the cap, so the range offered runs up
			// to the price of a single unit.
			double defaultDoubleValue = currentItem.getPricePerItem().doubleValue();
			double lowerLimit = 0.0;
			double upperLimit = currentItem.getPricePerItem().doubleValue();
			valueFromUser = getDollarAmountFromUser(defaultDoubleValue,lowerLimit,upperLimit);
			if (valueFromUser != Double.MIN_VALUE)
				setOpenPriceDollarDiscountForItem(valueFromUser, adj, currentItem);

		}

		else if (adj.getUnit().equals(PriceAdjustmentUnit.PERCENTAGE_UNIT)){

			double defaultDoubleValue = 100.0;
			double lowerLimit = 0.0;
			double upperLimit = 100.0;
			valueFromUser = getPercentageFromUser(defaultDoubleValue,lowerLimit,upperLimit);
			if (valueFromUser != Double.MIN_VALUE)
				setOpenPricePercentageDiscountForItem(valueFromUser, adj, currentItem);

		}



		return adj;
	}


	/**
	 * Asks once and applies the same value to every item in the list; an empty list creates
	 * nothing, though the dialog is still shown.
	 */
	public static InventoryPriceAdjustment getNewPriceForOpenPriceDiscountForItemList(InventoryPriceAdjustment adj,List<SalesItem> salesItemList){
		double valueFromUser;

		if(adj.getUnit().equals(PriceAdjustmentUnit.DOLLAR_UNIT)){

			// All three dollar values are zero, so getMessage returns an empty prompt and the
			// range handed to the dialog is 0 to 0.
			double defaultDoubleValue = 0;
			double lowerLimit = 0;
			double upperLimit = 0;

			valueFromUser = getDollarAmountFromUser(defaultDoubleValue,lowerLimit,upperLimit);
			if (valueFromUser != Double.MIN_VALUE)
				for(SalesItem currentItem : salesItemList)
					setOpenPriceDollarDiscountForItem(valueFromUser, adj, currentItem);

		}

		else if (adj.getUnit().equals(PriceAdjustmentUnit.PERCENTAGE_UNIT)){

			double defaultDoubleValue = 100.0;
			double lowerLimit = 0.0;
			double upperLimit = 100.0;
			valueFromUser = getPercentageFromUser(defaultDoubleValue,lowerLimit,upperLimit);
			if (valueFromUser != Double.MIN_VALUE)
				for(SalesItem currentItem : salesItemList)
					setOpenPricePercentageDiscountForItem(valueFromUser, adj, currentItem);



		}


		return adj;

	}

}
