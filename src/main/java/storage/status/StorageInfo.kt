/*
 * Holds one storage volume's id, status, total and free sizes and name, printed as Storage(...).
 */
package storage.status

import com.drarano.unify.model.Setting

data class StorageInfo(val id: Int, val status: Setting.StorageStatus, val total: Int, val free: Int, val name: String) {
    override fun toString(): String =
        "Storage(id=$id, status=$status, total=$total, free=$free, name=$name)"
}
