/*
 * Role codes, 0 for client and 1 for device, as taken by sa_2.sa_set_role.
 */
package com.solsalix.sa;

public enum SA_ROLE {
    SA_ROLE_CLIENT(0x00),
    SA_ROLE_DEVICE(0x01);

    private final int value;

    SA_ROLE(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
