package app.ralvalix

import Ra.K_2
import back.BackFragment
import databinding.ClearableInputBinding
import databinding.FocusInputBinding
import exit.ExitFragment
import migrationcomplete.MigrationCompleteFragment
import prompt.PromptFragment
import sheets.OptionSheetFragment
import util.sendResult
import zigbeecheck.ZigbeeCheckConnectionFragment
import com.drarano.unify.MyApplication
import di.appModule
import di.dataModule
import di.repositoryModule
import di.viewModelModule
import java.io.InputStream
import koinload.ModuleLoadLambda
import koinsetup.AppContextLambda

/**
 * Library jobs merged into ViewActionLambda.invoke() (kotlin-reflect built-in package loading, class deserialization, supertypes, module lookups, and Koin's start-up with logging), and kinds 0, 2, 3, 9, 10, 14, 15, 16 and the fallback, which need screens and bindings of another version (option and prompt sheets, migration complete, Zigbee check, exit). Nothing in the app creates a ViewActionLambda of these kinds (Koin is started by koincontext.KoinContext) and the tree lacks the internals they need, so they stay out of the build.
 */
fun ViewActionLambda.invokeLibraryParts(argument: Any?): Any? {
        when (kind) {
            0 -> {
                sendResult(target as ResultSheetFragment, 2)
                return Unit
            }
            6 -> {
                val fqName = argument as qb.b_2
                val provider = target as Qa.q_2
                var stream: InputStream?
                if (!fqName.h(Oa.o_2.i)) {
                    stream = null
                } else {
                    val path = Eb.a_2.a(fqName)
                    val classLoader = Eb.e_2::class.java.classLoader
                    stream = classLoader?.getResourceAsStream(path)
                    // Falls back to the system class loader when Eb.e_2's loader is null or does
                    // not find the path.
                    if (stream == null) {
                        stream = ClassLoader.getSystemResourceAsStream(path)
                    }
                }
                val packageFragment: Eb.d_2? = if (stream == null) {
                    null
                } else {
                    P5.a_2.g(fqName, provider.a, provider.c, stream)
                }
                // J0 runs only when a stream was found and parsing returned a fragment.
                packageFragment?.J0(provider.d)
                return packageFragment
            }

            7 -> {
                val key = argument as Db.e_2
                val deserializer = target as Db.f_2
                val components = deserializer.a
                val classId = key.a
                // Any registered class factory may create the class first
                for (factory in components.k) {
                    val created = (factory as Ta.c_2).a(classId)
                    if (created != null) return created
                }
                // Ids in Db.f_2.c always yield null, even if class data exists.
                if (Db.f_2.c.contains(classId)) return null
                // Class data carried in the key is preferred over a lookup in components.d.
                val classData = key.b ?: components.d.z(classId) ?: return null
                val outerClassId = classId.f()
                val nameResolver = classData.a
                val classProto = classData.b
                val metadataVersion = classData.c
                val outerContext: Db.j_2
                if (outerClassId == null) {
                    val packageFqName = classId.g()
                    var packageFragment: Ra.z_2? = null
                    for (candidate in C5.g.R(components.f, packageFqName)) {
                        val fragment = candidate as Ra.z_2
                        // Fragments that are not Eb.d_2 are accepted without a name check. Eb.d_2
                        // fragments must list the short class name.
                        if (fragment !is Eb.d_2 || (fragment.m0() as Fb.p_2).m().contains(classId.i())) {
                            packageFragment = fragment
                            break
                        }
                    }
                    if (packageFragment == null) return null
                    val typeTable = N1.g(classProto.L)
                    val versionRequirementTable = u5.k_2.b(classProto.N)
                    outerContext = deserializer.a.a(
                        packageFragment, nameResolver, typeTable, versionRequirementTable, metadataVersion, null
                    )
                } else {
                    // A nested class resolves its outer class through this same deserializer
                    // first. Any failure there returns null.
                    val outerClass = deserializer.a(outerClassId, null) as? Fb.j_2 ?: return null
                    val shortClassName = classId.i()
                    outerContext = outerClass.D
                    val kotlinTypeRefiner = ((outerContext.t as Db.h_2).q as Ib.l_2).c
                    val memberScope = outerClass.G
                    xb.d_2.k(memberScope.a)
                    // The nested class is rejected unless the outer class scope lists its short
                    // name.
                    if (!((r1.e_2.k(memberScope.d, Ra.I.e[0]) as Ab.o_2) as Fb.g).m().contains(shortClassName)) {
                        return null
                    }
                }
                return Fb.j_2(outerContext, classProto, nameResolver, metadataVersion, classData.d)
            }

            8 -> {
                // K_2.a is the fallback whenever y is null.
                return (target as Eb.d_2).y ?: K_2.a
            }

            11 -> {
                val supertypes = argument as Hb.f_2
                val typeConstructor = target as Hb.h_2
                typeConstructor.d()
                var superTypes = supertypes.a as Collection<Hb.C_2>
                // An empty supertype list is replaced by the single default from c(), or stays
                // empty when there is none.
                if (superTypes.isEmpty()) {
                    val defaultSupertype = typeConstructor.c()
                    superTypes = if (defaultSupertype == null) emptyList() else listOf(defaultSupertype)
                }
                // A value that is already a List is passed as is. Other collections are converted
                // first.
                supertypes.b = typeConstructor.f(superTypes as? List<Hb.C_2> ?: superTypes.toList())
                return Unit
            }

            12 -> {
                return (target as Hb.B_2).c(argument as Ib.f_2).b()
            }

            20 -> {
                val descriptor = argument as Ra.b_2
                // Only descriptors whose D() is 1 are checked. All others give false.
                if (descriptor.D() == 1) {
                    val classDescriptor = descriptor.k_4() as Ra.e_2
                    val fqName = tb.d_2.g(classDescriptor)
                    return (Qa.d_2.j as Map<*, *>).containsKey(fqName)
                }
                return false
            }

            21 -> {
                val module = argument as Ra.v_2
                return module.i().h((target as Oa.i_2).t())
            }

            27 -> {
                // Koin start-up: logger, Android context and the application modules
                val koinApplication = argument as kc.a_2
                val logger = ec.a_2(0)
                val koin = koinApplication.a
                // The logger is installed first so the messages below go through it.
                koin.u = logger
                val application = target as MyApplication
                val level = pc.a_2.INFO
                // The message is built and logged only when INFO is enabled and the logger's level
                // is INFO or lower.
                if ((koin.u as A6.e_2).B0(level)) {
                    val currentLogger = koin.u as A6.e_2
                    if ((currentLogger.s_3 as pc.a_2) <= level) {
                        currentLogger.C0(level, "[init] declare Android Context")
                    }
                }
                val contextDeclaration = AppContextLambda(application, 21)
                val contextModule = qc.a_2(false, false)
                contextDeclaration.invoke(contextModule)
                // The Android context module is loaded before the application modules so their
                // definitions can resolve the context.
                androidx.biometric.x_2.E(koin, listOf(contextModule))
                val modules = listOf(appModule, dataModule, repositoryModule, viewModelModule)
                if ((koin.u as A6.e_2).B0(level)) {
                    // With INFO enabled, module loading is timed. The count sums definitions over
                    // all scopes, e.g. scopes holding 40 and 3 give "loaded 43 definitions".
                    val duration = T5.c_2.r(ModuleLoadLambda(koinApplication, 22, modules))
                    val scopeDefinitions = ((koin.t as L.d_2).u as HashMap<*, *>).values
                    val definitionCount = scopeDefinitions.map { (it as uc.b_2).c.size }.sum()
                    val currentLogger = koin.u as A6.e_2
                    val message = "loaded " + definitionCount + " definitions - " + duration + " ms"
                    if ((currentLogger.s_3 as pc.a_2) <= level) {
                        currentLogger.C0(level, message)
                    }
                } else {
                    // Without INFO the same modules are loaded without timing or logging.
                    androidx.biometric.x_2.E(koin, modules)
                }
                return Unit
            }

            28 -> {
                val fqName = argument as qb.b_2
                val provider = target as Ua.C_2
                return Ua.z_2(provider, fqName, provider.u)
            }

            2 -> {
                sendResult(target as OptionSheetFragment, 2)
                return Unit
            }

            3 -> {
                (target as ClearableInputBinding).input.getText().clear()
                return Unit
            }

            9 -> {
                (target as PromptFragment).onCloseClick()
                return Unit
            }

            10 -> {
                val binding = target as FocusInputBinding
                // Same two-step behaviour: focus first, then clear on a tap while focused.
                if (!binding.editText.isFocused) {
                    binding.editText.requestFocus()
                } else {
                    binding.editText.setText("")
                }
                return Unit
            }

            14 -> {
                (target as BackFragment).goBack()
                return Unit
            }

            15 -> {
                (target as MigrationCompleteFragment).viewModel.onFinishClick()
                return Unit
            }

            16 -> {
                (target as ZigbeeCheckConnectionFragment).viewModel.onRetryConnection()
                return Unit
            }

            else -> {
                (target as ExitFragment).goBack()
                return Unit
            }
        }
        return Unit
}
