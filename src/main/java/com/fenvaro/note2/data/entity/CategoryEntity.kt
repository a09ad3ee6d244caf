/*
 * Mutable copy of a category's id, name, description, update time and navigation-visibility flag.
 * The secondary constructor starts from the defaults and then overwrites every field from a
 * Category.
 */
package com.fenvaro.note2.data.entity

import com.fenvaro.note2.data.bean.Category

data class CategoryEntity constructor(
    var id: Long = 0, //分类id
    var name: String = "", //分类名称
    var description: String = "", //分类说明
    var updateTime: Long = 0,//更新时间
    var navigationVisible: Boolean = true,//左侧导航栏中是否显示
) {
    constructor(category: Category) : this() {
        id = category.id
        name = category.name
        description = category.description
        updateTime = category.updateTime
        navigationVisible = category.isNavigationVisible
    }
}
