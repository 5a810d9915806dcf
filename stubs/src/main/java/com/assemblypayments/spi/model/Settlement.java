// Stand-in for com.assemblypayments.spi.model.Settlement, a class of the missing framework.
package com.assemblypayments.spi.model;

public class Settlement {
}
