/*
 * Reads and changes rows of the category table. Lookups go by category_id or by exact
 * category_name and block the caller. Each suspend update sets a single column of the row with the
 * given id, and an id with no row changes nothing.
 */
package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.entity.CategoryEntity

@Dao
interface CategoryDao {

    /**
     * With the default ABORT strategy, a category whose primary key already exists makes the call
     * throw, and Room's transaction rolls back the rest of the vararg batch.
     */
    @Insert
    fun insert(vararg entities: CategoryEntity)

    @Query("SELECT * FROM category WHERE category_id = :categoryId")
    fun getCategoryById(categoryId: Long): CategoryEntity?

    @Query("SELECT * FROM category WHERE category_name = :categoryName")
    fun getCategoryByName(categoryName: String): CategoryEntity?

    @Query("SELECT * FROM category ORDER BY update_time DESC")
    fun getCategoriesSortUpdateTimeAsc(): List<Category>

    @Query("SELECT EXISTS(SELECT * FROM category WHERE category_name = :categoryName)")
    fun categoryExist(categoryName: String): Boolean

    @Query("UPDATE category SET is_visible = :isVisible WHERE category_id = :categoryId")
    suspend fun updateCategoryVisible(categoryId: Long, isVisible: Boolean)

    @Query("UPDATE category SET category_name = :name WHERE category_id = :categoryId")
    suspend fun updateCategoryName(categoryId: Long, name: String)

    @Query("UPDATE category SET update_time = :updateTime WHERE category_id = :categoryId")
    suspend fun updateCategoryUpdateTime(categoryId: Long, updateTime: Long)

    @Query("DELETE FROM category WHERE category_id = :categoryId")
    suspend fun deleteCategoryById(categoryId: Long)
}
