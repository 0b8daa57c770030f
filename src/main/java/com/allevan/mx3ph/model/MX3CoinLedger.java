/*
 * Wraps one MX3Coin ledger row so it can appear in a ListType list under MX3_COIN_LEDGER.
 */
package com.allevan.mx3ph.model;

public class MX3CoinLedger extends ListType {
    private MX3Coin MX3Coin;

    public com.allevan.mx3ph.model.MX3Coin getMX3Coin() {
        return MX3Coin;
    }

    /**
     * Stores the given reference, so later changes to that MX3Coin show through the getter.
     */
    public void setMX3Coin(com.allevan.mx3ph.model.MX3Coin coin) {
        MX3Coin = coin;
    }

    @Override
    public int getType() {
        return MX3_COIN_LEDGER;
    }
}
