/*
 * Has a single public string field and no methods.
 */
package com.jalvidor.base.common.entity;

/** The user's id card number kept by the supervision service (empty when none). */
public class IdCardResponse {
    public String idcard_number;
}
