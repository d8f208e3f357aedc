package com.ss.android.evvidex.reward.model;

/**
 * Posted after a withdrawal succeeds, carrying the balance the server reports afterwards.
 */
public class WithdrawalResultEvent {
    public final int balance;

    public WithdrawalResultEvent(int balance) {
        this.balance = balance;
    }
}
