/*
 * The foods are two runs of Unicode code points, U+1F345 to U+1F37C and U+1F950 to U+1F95E, one
 * entry per code point in order, each with its common shortcode. Their cells in the sprite sheets
 * are not known, so x and y are 0; the provider draws unicode entries from their text.
 */
package com.fenvaro.tools.emoji.note.category

import com.fenvaro.tools.emoji.note.NoteEmoji

object FoodsCategoryChunk {
    private val RUNS = listOf(
        0x1F345 to listOf(
            "tomato", "eggplant", "grapes", "melon", "watermelon", "tangerine", "lemon", "banana",
            "pineapple", "apple", "green_apple", "pear", "peach", "cherries", "strawberry",
            "hamburger", "pizza", "meat_on_bone", "poultry_leg", "rice_cracker", "rice_ball", "rice",
            "curry", "ramen", "spaghetti", "bread", "fries", "sweet_potato", "dango", "oden", "sushi",
            "fried_shrimp", "fish_cake", "icecream", "shaved_ice", "ice_cream", "doughnut", "cookie",
            "chocolate_bar", "candy", "lollipop", "custard", "honey_pot", "cake", "bento", "stew",
            "fried_egg", "fork_and_knife", "tea", "sake", "wine_glass", "cocktail", "tropical_drink",
            "beer", "beers", "baby_bottle",
        ),
        0x1F950 to listOf(
            "croissant", "avocado", "cucumber", "bacon", "potato", "carrot", "baguette_bread",
            "green_salad", "shallow_pan_of_food", "stuffed_flatbread", "egg", "milk_glass", "peanuts",
            "kiwi_fruit", "pancakes",
        ),
    )

    internal val EMOJIS: List<NoteEmoji> = RUNS.flatMap { (firstCodePoint, names) ->
        names.mapIndexed { index, name ->
            NoteEmoji(String(Character.toChars(firstCodePoint + index)), listOf(name), 0, 0)
        }
    }
}
