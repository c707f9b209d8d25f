package jvm.builtins

import app.client.ContextClient
import app.config.ContextConfig
import app.factory.IndexedFactory
import descriptors.ConnectFailState
import descriptors.ErrorCodeConnection
import descriptors.impl.CompositeProvider
import descriptors.impl.DelayedAction
import descriptors.impl.LazyMembersHolder
import annotations.mapping.ArgumentMapper
import annotations.mapping.ArgumentNames
import annotations.mapping.ArrayArgumentAnnotation
import annotations.mapping.EnumArgumentAnnotation
import constants.EnumConstant
import names.ClassRef
import names.Identifier
import reflect.arguments.ArrayArgument
import reflect.arguments.EnumArgument
import reflect.report.LevelSettings
import standard.KnownNames
import android.content.Context

/**
 * The kotlin-reflect jobs merged into ThunkDispatcher.invoke() (built-ins initialisation, report
 * level labels, built-in annotation types, module dependencies, lazy members, enum and array
 * annotation arguments). Nothing in the app creates a ThunkDispatcher of these cases and the tree
 * lacks the reflection internals they need, so they stay out of the build.
 */
fun ThunkDispatcher.invokeLibraryParts(): Any? = when (caseIndex) {
        0 -> {
            with(captured as BuiltinsHolder) {
                // The initializer runs at most once. It is cleared to null only after it returns,
                // so a second call throws AssertionError, while an initializer that throws stays
                // set for a retry.
                initializer.let {
                    it
                        ?: throw AssertionError("JvmBuiltins instance has not been initialized properly")
                }().also { initializer = null }
            }
        }
        // Yields one label, or two when migrationLevel is set: [globalLevel.label,
        // "under-migration:" + migrationLevel.label].
        1 -> mutableListOf<String>().apply {
            captured as LevelSettings
            add(captured.globalLevel.label)
            captured.migrationLevel?.let { add("under-migration:${it.label}") }
        }.toTypedArray()
        2 -> with(captured as ConnectFailState) { compute(input) }
        3 -> with(captured as annotations.BuiltInAnnotation) { builtIns.getClassByFqName(fqName).defaultType }
        6 -> with(captured as DelayedAction) {
            // moduleDependencies must be set before module content is queried, otherwise this
            // throws AssertionError naming the module.
            fun computeDependencies(): List<ErrorCodeConnection> {
                val dependencies = moduleDependencies
                    ?: throw AssertionError("Dependencies of module ${name.text} were not set before querying module content")
                @Suppress("UNCHECKED_CAST")
                val modules = dependencies.s_3 as List<DelayedAction>
                // Membership is only queried here, not enforced.
                modules.contains(this@with)
                // Every listed module must already have a provider; a null one throws
                // NullPointerException here.
                return modules.map { it.provider!! }
            }

            CompositeProvider(computeDependencies())
        }
        7 -> (captured as LazyMembersHolder).membersLazy.value
        26 -> {
            val argument = (captured as EnumArgumentAnnotation).argument
            // Any argument that is not an EnumArgument ends as an empty map.
            val enumArgument = if (argument is EnumArgument) argument else null
            val entry = if (enumArgument != null) {
                // An enum name missing from enumByName also ends as an empty map.
                ArgumentMapper.enumByName[Identifier.of(enumArgument.value.name).asText()]
            } else {
                null
            }
            val value = if (entry != null) {
                EnumConstant(ClassRef.topLevel(KnownNames.mappedEnum), Identifier.of(entry.name))
            } else {
                null
            }
            // The result holds at most one entry.
            value?.let { mapOf(Pair(ArgumentNames.enumArgument, it)) } ?: emptyMap()
        }
        27 -> {
            val argument = (captured as ArrayArgumentAnnotation).argument
            // A lone enum is wrapped in a one-element list so both shapes go through mapArguments;
            // any other argument gives an empty map.
            val value = when (argument) {
                is ArrayArgument -> ArgumentMapper.mapArguments(argument.elements())
                is EnumArgument -> ArgumentMapper.mapArguments(listOf(argument))
                else -> null
            }
            value?.let { mapOf(Pair(ArgumentNames.arrayArgument, it)) } ?: emptyMap()
        }
        28 -> with(captured as ContextConfig) {
            val context: Context? = appContext
            val applicationContextMain = IndexedFactory(25)

            // A null appContext fails with IllegalArgumentException before any ContextClient is
            // built.
            if (context == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }

            run {
                ContextClient(applicationContextMain, context, this)
            }
        }
        else -> Unit
    }
