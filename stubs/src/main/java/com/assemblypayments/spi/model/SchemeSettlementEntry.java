// Stand-in for com.assemblypayments.spi.model.SchemeSettlementEntry, a class of the missing framework.
package com.assemblypayments.spi.model;

public class SchemeSettlementEntry {
}
