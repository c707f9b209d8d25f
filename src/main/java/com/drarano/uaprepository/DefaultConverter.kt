/*
 * Converts values between Room columns and Kotlin model types. Most nested model lists and the
 * Favorite.Meta object are stored as JSON text through one shared Moshi instance, while DeviceType
 * and State are stored as small integer codes. Each list type has a reader and a writer that share
 * one lazily built parameterized Type, so both directions use the same element adapter. Stored
 * JSON null becomes an empty list or a default Meta rather than a Kotlin null, while malformed
 * text makes Moshi throw out of the converter.
 */
package com.drarano.uaprepository

import androidx.room.TypeConverter
import com.drarano.uaprepository.model.AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction
import com.drarano.uaprepository.model.AccountInfo.UserSetting.WidgetData.Widget.Shortcut
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceInfo.SdStateInfo
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.Favorite.Act
import com.drarano.uaprepository.model.MetaInfo.Contact
import com.drarano.uaprepository.model.MetaInfo.Module
import com.drarano.uaprepository.model.RichActions.RichAction
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.Usage
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.Types

/**
 * Converter
 */

object DefaultConverter {

    /**
     * KotlinJsonAdapterFactory is added last, so any adapters registered or built in ahead of it
     * win, and reflection only covers the remaining Kotlin classes. The instance is created on the
     * first converter call and reused after that.
     */
    val moshi by lazy {
        Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    }

    /**
     * JVM generics are erased, so Moshi needs this full List<String> Type to choose a String
     * element adapter. Every list field below follows the same pattern for its own element class.
     */
    val stringListToStringType by lazy {
        Types.newParameterizedType(List::class.java, String::class.java)
    }

    /**
     * javaObjectType gives the boxed Integer, because a type argument cannot be the primitive int
     * that Int::class.java would give.
     */
    val numberListToStringType by lazy {
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType)
    }

    val unitListToJsonType by lazy {
        Types.newParameterizedType(List::class.java, DeviceInfo.Unit::class.java)
    }

    val sdStateInfoListToJsonType by lazy {
        Types.newParameterizedType(List::class.java, SdStateInfo::class.java)
    }

    /**
     * Shared by jsonToFavoriteActList and favoriteActToJson, so Act lists are written and read
     * with the same element adapter.
     */
    val favoriteActToJsonType by lazy {
        Types.newParameterizedType(List::class.java, Act::class.java)
    }

    val moduleListToJsonType by lazy {
        Types.newParameterizedType(List::class.java, Module::class.java)
    }

    val contactListToJsonType by lazy {
        Types.newParameterizedType(List::class.java, Contact::class.java)
    }

    val onetapFunctionListToJsonType by lazy {
        Types.newParameterizedType(List::class.java, OnetapFunction::class.java)
    }

    val usageListToJsonType by lazy {
        Types.newParameterizedType(List::class.java, Usage::class.java)
    }

    val actionRuleListToJsonType by lazy {
        Types.newParameterizedType(List::class.java, AutomationActionRule::class.java)
    }

    val eventRuleListToJsonType by lazy {
        Types.newParameterizedType(List::class.java, AutomationEventRule::class.java)
    }

    val richActionToJsonType by lazy {
        Types.newParameterizedType(List::class.java, RichAction::class.java)
    }

    /**
     * Describes a list of Shortcut.ActionTarget and is used only by jsonToXList and xListToJson.
     */
    val xListToJsonType by lazy {
        Types.newParameterizedType(
            List::class.java,
            Shortcut.ActionTarget::class.java
        )
    }

    @TypeConverter
    @JvmStatic
    fun jsonToAny(value: String): Any {
        // Hands the stored text back unchanged, so a column read as Any always comes back as a
        // String.
        return value
    }

    @TypeConverter
    @JvmStatic
    fun anyToJson(value: Any): String {
        // Stores toString() output, not JSON. An Int 5 is written as "5" and read back through
        // jsonToAny as the String "5", not as an Int.
        return value.toString()
    }

    @TypeConverter
    @JvmStatic
    fun jsonToStringList(string: String): List<String> {
        // fromJson returns null only for the literal JSON null, which the elvis turns into an
        // empty list. For example, ["a","b"] gives a two-element list and null gives an empty one.
        return moshi.adapter<List<String>>(stringListToStringType).fromJson(string) ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun stringListToJson(list: List<String>): String {
        // An empty list is written as [], which the reader turns back into an empty list.
        return moshi.adapter<List<String>>(stringListToStringType).toJson(list)
    }


    @TypeConverter
    @JvmStatic
    fun jsonToNumberList(string: String): List<Int> {
        // Each element is read as an Int, so a non-integral number such as 1.5 in the stored text
        // makes Moshi throw instead of rounding.
        return moshi.adapter<List<Int>>(numberListToStringType).fromJson(string) ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun numberListToJson(string: List<Int>): String {
        return moshi.adapter<List<Int>>(numberListToStringType).toJson(string)
    }

    @TypeConverter
    @JvmStatic
    fun jsonToUnitList(string: String): List<DeviceInfo.Unit> {
        // Elements are built by the adapter Moshi picks for DeviceInfo.Unit, which with this Moshi
        // instance can be the reflective Kotlin adapter.
        return moshi.adapter<List<DeviceInfo.Unit>>(unitListToJsonType).fromJson(string) ?: emptyList()
    }

    @TypeConverter
    @JvmStatic
    fun unitListToJson(list: List<DeviceInfo.Unit>): String {
        return moshi.adapter<List<DeviceInfo.Unit>>(unitListToJsonType).toJson(list)
    }

    @TypeConverter
    @JvmStatic
    fun jsonToSdStateInfoList(string: String): List<SdStateInfo> {
        return moshi.adapter<List<SdStateInfo>>(sdStateInfoListToJsonType).fromJson(string)
            ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun sdStateInfoListToJson(list: List<SdStateInfo>): String {
        return moshi.adapter<List<SdStateInfo>>(sdStateInfoListToJsonType).toJson(list)
    }


    @TypeConverter
    @JvmStatic

    fun jsonTofavoriteMeta(string: String): Favorite.Meta {
        // This is not a list: the adapter is built for the Meta class itself. A stored JSON null
        // yields Favorite.Meta() with its constructor defaults.
        return moshi.adapter(Favorite.Meta::class.java).fromJson(string) ?: Favorite.Meta()
    }


    @TypeConverter
    @JvmStatic
    fun favoriteMetaToJson(meta: Favorite.Meta): String {
        return moshi.adapter(Favorite.Meta::class.java).toJson(meta)
    }


    @TypeConverter
    @JvmStatic
    fun jsonToFavoriteActList(string: String): List<Act> {
        return moshi.adapter<List<Act>>(favoriteActToJsonType).fromJson(string) ?: emptyList()
    }

    @TypeConverter
    @JvmStatic
    fun favoriteActToJson(list: List<Act>): String {
        return moshi.adapter<List<Act>>(favoriteActToJsonType).toJson(list)
    }


    @TypeConverter
    @JvmStatic
    fun jsonToWidgetList(string: String): List<OnetapFunction> {
        // Despite the widget name, the elements are OnetapFunction values and are read with
        // onetapFunctionListToJsonType.
        return moshi.adapter<List<OnetapFunction>>(onetapFunctionListToJsonType).fromJson(string)
            ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun widgetListToJson(list: List<OnetapFunction>): String {
        return moshi.adapter<List<OnetapFunction>>(onetapFunctionListToJsonType).toJson(list)
    }


    @TypeConverter
    @JvmStatic
    fun jsonToXList(string: String): List<Shortcut.ActionTarget> {
        // The reverse of xListToJson. Reading null falls back to an empty list, like the other
        // list readers.
        return moshi.adapter<List<Shortcut.ActionTarget>>(xListToJsonType).fromJson(string) ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun xListToJson(list: List<Shortcut.ActionTarget>): String {
        return moshi.adapter<List<Shortcut.ActionTarget>>(xListToJsonType).toJson(list)
    }

    @TypeConverter
    @JvmStatic
    fun jsonToUsageList(string: String): List<Usage> {
        return moshi.adapter<List<Usage>>(usageListToJsonType).fromJson(string) ?: emptyList()
    }

    @TypeConverter
    @JvmStatic
    fun usageListToJson(list: List<Usage>): String {
        return moshi.adapter<List<Usage>>(usageListToJsonType).toJson(list)
    }


    @TypeConverter
    @JvmStatic
    fun jsonToModuleList(string: String): List<Module> {
        return moshi.adapter<List<Module>>(moduleListToJsonType).fromJson(string) ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun moduleListToJson(list: List<Module>): String {
        return moshi.adapter<List<Module>>(moduleListToJsonType).toJson(list)
    }

    @TypeConverter
    @JvmStatic
    fun jsonToAnyList(string: String): List<Contact> {
        // Despite the name, this reads only Contact elements and is the counterpart of
        // anyListToJson.
        return moshi.adapter<List<Contact>>(contactListToJsonType).fromJson(string) ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun anyListToJson(list: List<Contact>): String {
        return moshi.adapter<List<Contact>>(contactListToJsonType).toJson(list)
    }


    @TypeConverter
    @JvmStatic
    fun jsonToActionRule(value: String): List<AutomationActionRule> {
        // A JSON null column gives an empty rule list, so callers never receive null here.
        return moshi.adapter<List<AutomationActionRule>>(actionRuleListToJsonType).fromJson(value)
            ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun actionRuleToJson(value: List<AutomationActionRule>): String {
        return moshi.adapter<List<AutomationActionRule>>(actionRuleListToJsonType).toJson(value)
    }


    @TypeConverter
    @JvmStatic
    fun jsonToEventRule(value: String): List<AutomationEventRule> {
        // The same pattern as jsonToActionRule, using the event-rule element type.
        return moshi.adapter<List<AutomationEventRule>>(eventRuleListToJsonType).fromJson(value)
            ?: emptyList()
    }


    @TypeConverter
    @JvmStatic
    fun eventRuleToJson(value: List<AutomationEventRule>): String {
        return moshi.adapter<List<AutomationEventRule>>(eventRuleListToJsonType).toJson(value)
    }

    @TypeConverter
    @JvmStatic
    fun jsonToRichAction(value: String): List<RichAction> {
        return moshi.adapter<List<RichAction>>(richActionToJsonType).fromJson(value)
            ?: emptyList()
    }

    @TypeConverter
    @JvmStatic
    fun richActionToJson(value: List<RichAction>): String {
        // Prints a marker line to standard output on every write.
        println("richaction to json")
        // Serializes the list once only for printing. The returned value comes from a second
        // serialization on the next line.
        println(moshi.adapter<List<RichAction>>(richActionToJsonType).toJson(value))
        return moshi.adapter<List<RichAction>>(richActionToJsonType).toJson(value)
    }

    @TypeConverter
    @JvmStatic
    fun sortedTypeToJson(value: DeviceType): Int {
        // Only these four types get distinct codes. Every other DeviceType, OTHER included, is
        // stored as 5.
        return when (value) {
            DeviceType.CAMERA -> 1
            DeviceType.PLUG -> 2
            DeviceType.SENSOR -> 3
            DeviceType.GATEWAY -> 4
            else -> 5
        }
    }

    @TypeConverter
    @JvmStatic
    fun jsonToSortedType(value: Int): DeviceType {
        // The inverse mapping sends 5 and any unknown code, such as 0, 6 or a negative number, to
        // OTHER. So CAMERA survives 1 and back, but any DeviceType outside the four listed comes
        // back as OTHER.
        return when (value) {
            1 -> DeviceType.CAMERA
            2 -> DeviceType.PLUG
            3 -> DeviceType.SENSOR
            4 -> DeviceType.GATEWAY
            else -> DeviceType.OTHER
        }
    }

    @TypeConverter
    @JvmStatic
    fun stateToJson(value: State): Int {
        // EXPIRED maps to 0 and every other State maps to 1. The inner return leaves the method
        // directly with the same value.
        return if (value == State.EXPIRED) return 0 else 1
    }

    @TypeConverter
    @JvmStatic
    fun jsonToState(value: Int): State {
        // Any non-zero code becomes ACTIVE, so a State other than EXPIRED or ACTIVE that was
        // stored as 1 is read back as ACTIVE.
        return if (value == 0) State.EXPIRED else State.ACTIVE
    }

}
