// Stand-in for com.assemblypayments.spi.model.TransactionFlowState, a class of the missing framework.
package com.assemblypayments.spi.model;

public class TransactionFlowState {
}
