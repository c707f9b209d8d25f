/*
 * Three outcomes of a check on whether buying is allowed.
 */
package app.automation2;

public enum PurchaseEligibility {
    CAN_BUY,
    NOT_ORIGINAL_BUYER,
    ALREADY_PURCHASED;
}
