/*
 * Category value keyed by its name alone, so equal names give equal instances with equal hashes.
 */
package me.belnovo.zhibo.model

import java.io.Serializable

data class ChannelOrProgramCategory(val name: String) : Serializable {

    override fun equals(other: Any?): Boolean {
        return if (other is ChannelOrProgramCategory) name == other.name else false
    }

    override fun hashCode(): Int {
        return 7 * 31 + name.hashCode()
    }
}
