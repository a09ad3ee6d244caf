/*
 * Marker contract for video ad rules that adds nothing beyond IAdsRule's clear().
 */
package com.fenvaro.promotion.ads.rule

interface IVideoAdsRule : IAdsRule
