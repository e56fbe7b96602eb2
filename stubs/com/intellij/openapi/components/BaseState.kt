// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A settings bean whose properties are delegates that know their defaults. */
abstract class BaseState {
  private val properties = mutableListOf<StoredProperty<*>>()

  protected fun <T> property(defaultValue: T): ReadWriteProperty<BaseState, T> = StoredProperty(defaultValue, defaultValue)

  /** A mutable map, by default empty. */
  protected fun <K : Any, V : Any> map(): ReadWriteProperty<BaseState, MutableMap<K, V>> =
    StoredProperty(LinkedHashMap(), LinkedHashMap())

  open fun isEqualToDefault(): Boolean = properties.all { it.value == it.defaultValue }

  private inner class StoredProperty<T>(val defaultValue: T, var value: T) : ReadWriteProperty<BaseState, T> {
    init {
      properties.add(this)
    }

    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      this.value = value
    }
  }
}
