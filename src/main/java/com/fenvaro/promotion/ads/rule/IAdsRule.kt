/*
 * Root contract for every ad rule, which must release its resources in clear().
 */
package com.fenvaro.promotion.ads.rule

interface IAdsRule {

    /**
     * 释放资源
     */
    fun clear()
}
