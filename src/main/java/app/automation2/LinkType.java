/*
 * Thirteen kinds of link target, from Device through Store.
 */
package app.automation2;

public enum LinkType {
    Device,
    AccountInfo,
    Automation,
    Schedule,
    Event,
    Scene,
    Subscription,
    Setup,
    SignIn,
    TwoFA,
    ThirdLink,
    Welbenor,
    Store
}
