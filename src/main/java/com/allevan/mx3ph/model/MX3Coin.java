/*
 * Records one coin ledger row: the amounts in and out, the balance after the entry, and text
 * labels for the date and the kind of entry. It is not a ListType itself; MX3CoinLedger wraps it
 * so it can be placed in a list.
 */
package com.allevan.mx3ph.model;

public class MX3Coin {
    /**
     * Primitive, so an unset ID reads as 0.
     */
    private int LedgerID;
    /**
     * TransactionType and TransType are separate strings; setting one does not change the other.
     */
    private String TransactionType;
    /**
     * Kept as unparsed text, so no date format or ordering is enforced.
     */
    private String TransactionDate;
    /**
     * The amounts are boxed and read null until set. Nothing checks that NewBalance equals an
     * earlier balance plus CoinsIn minus CoinsOut; for example, setting CoinsIn to 50 leaves
     * NewBalance unchanged.
     */
    private Double CoinsIn;
    private Double CoinsOut;
    private Double NewBalance;
    private String ModuleType;
    private String TransType;

    public int getLedgerID() {
        return LedgerID;
    }

    public void setLedgerID(int ledgerID) {
        LedgerID = ledgerID;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public Double getCoinsIn() {
        return CoinsIn;
    }

    public void setCoinsIn(Double coinsIn) {
        CoinsIn = coinsIn;
    }

    public Double getCoinsOut() {
        return CoinsOut;
    }

    public void setCoinsOut(Double coinsOut) {
        CoinsOut = coinsOut;
    }

    public Double getNewBalance() {
        return NewBalance;
    }

    public void setNewBalance(Double newBalance) {
        NewBalance = newBalance;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public void setModuleType(String moduleType) {
        ModuleType = moduleType;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }
}
