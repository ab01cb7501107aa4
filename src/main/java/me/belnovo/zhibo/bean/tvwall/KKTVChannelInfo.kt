/*
 * Holds a category's display name and numeric id as one immutable value.
 */
package me.belnovo.zhibo.bean.tvwall

data class KKTVChannelInfo(val categoryName :String,val categoryId : Int)
