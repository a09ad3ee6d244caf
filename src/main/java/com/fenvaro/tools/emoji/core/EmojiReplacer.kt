/*
 * Declares an interface with no members, so any class may implement it.
 */
package com.fenvaro.tools.emoji.core

interface EmojiReplacer
