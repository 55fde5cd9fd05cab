package restriction;

/**
 * Why the server refused a cash-out: 602 = the account lacks the permission to cash out,
 * 603 = the account is under risk control. RewardsCashoutRestrictionDialog shows each kind.
 */
public enum CashoutRestriction {
    PERMISSION,
    ACCOUNT_RISK
}
