/*
 * Plain enum of plan order kinds; adding or reordering constants changes the ordinal of every
 * constant after that point.
 */
package com.drarano.uaprepository.model

enum class PlanOrderType {
    TYPE_INTERNAL,
    TYPE_ORDER,
    TYPE_REFUND,
    TYPE_CHANGE_PLAN,
    TYPE_CANCEL,
    TYPE_FREE_PLAN,
    TYPE_REFUND_CANCEL,
    TYPE_PROMOTION,
    TYPE_EXTENSION,
    TYPE_FREE_TRIAL,
    TYPE_BUNDLE,//複合訂單 (Service Bundle)
}
