package app.ralvalix

import selection.SelectionFragment
import zigbee.SetDevicePasswordFragment
import annotated.HasAnnotations
import devicelist.DeviceListFragment
import solsalix.SolsaLixFragment
import recovery.BleWifiItem
import ui.recovery.wifi.RecoverySelectWiFiFragment
import smartplug.SmartPlugFragment
import app.device.storage.StorageFragment
import app.setup3.DeviceSelectFragment
import com.drarano.unify.model.UiDevice
import annotationformat.EntryText
import caching.CacheManager
import caching.LockingCacheManager
import collectionutil.CollectionHelpers
import descriptorimpl.AliasConstructor
import descriptorimpl.ClassImpl
import descriptorimpl.ConstructorImpl
import descriptorimpl.DeclarationImpl
import descriptorimpl.ReceiverImpl
import descriptors.ClassInfo
import descriptors.ConstructorInfo
import descriptors.DeclarationInfo
import descriptors.FunctionInfo
import deserialization.ArgumentJavaType
import deserialization.DecodingComponents
import deserialization.DescriptorLoader
import deserialized.DeserializedTypeParameter
import enums.Ordinals
import failures.UnexpectedValueError
import java.lang.reflect.Type
import javacontext.ResolverContext
import javaresolve.ParameterResolver
import javaresolve.ResolverComponents
import javascopes.JavaMemberScope
import lookup.ClassLookup
import missing.MissingClasses
import names.NameId
import platformbuiltins.BuiltInsSettings
import platformbuiltins.ClassMemberScope
import platformbuiltins.PlatformBuiltIns
import platformbuiltins.PlatformCustomizer
import platformbuiltins.SettingsLambda
import projections.ReflectTypeProjection
import protonames.NameLookup
import protos.TypeMessage
import protos.TypeParameterMessage
import reflecterrors.ReflectionError
import reflectimpl.DescriptorText
import reflectimpl.JvmSignatures
import reflectimpl.ReflectClasses
import reflectimpl.ReflectFunction
import reflectimpl.ReflectType
import reflectimpl.SupertypeHolder
import refinement.RefinableConstructor
import refinement.TypeRefiner
import types.LazyTypeInfo
import types.TypeArgument
import types.TypeElement
import types.TypeInfo
import types.TypeSubstitution

/**
 * The kotlin-reflect jobs merged into ActionLambda.invoke() (annotation loading, type refinement, generic supertypes, function lookup by JVM signature, type arguments, annotation text, platform built-ins, Java member scopes, type alias constructors), and kinds 1, 5, 7, 8, 11, 23 and 27 of another version's screens (device select, Wi-Fi recovery, storage, SolsaLix, smart plug, device list, time-lapse). Nothing in the app creates an ActionLambda of these kinds and the tree lacks the reflection internals they need, so they stay out of the build.
 */
fun ActionLambda.invokeLibraryParts(): Any? = when (kind) {
    4 -> {
      val context = (target as DescriptorLoader).context
      (context.components as DecodingComponents).annotationLoader
        .loadTypeAnnotations(argument as TypeMessage, context.nameLookup as NameLookup)
    }
    6 -> {
      val typeParameter = target as DeserializedTypeParameter
      val annotationLoader = (typeParameter.context.components as DecodingComponents).annotationLoader
      val message = argument as TypeParameterMessage
      annotationLoader.loadParameterAnnotations(typeParameter.proto, message).toList()
    }
    9 -> {
      val type = (argument as LazyTypeInfo).compute.invoke() as TypeInfo
      target as TypeRefiner
      type
    }
    10 -> {
      val supertypes = (target as RefinableConstructor).supertypes.value as List<*>?
      val iterable: Iterable<*> = supertypes ?: emptyList<Any?>()
      iterable.map { (it as TypeElement).refine(argument as TypeRefiner) }
    }
    13 -> {
      // Maps a Kotlin supertype to its generic Java form. The direct superclass uses
      // genericSuperclass. An interface uses genericInterfaces at the same index it has in
      // interfaces, since Java reflection keeps both arrays in declaration order.
      val classifier = (target as TypeInfo).constructor().classifier()
      if (classifier !is ClassInfo) {
        throw ReflectionError("Supertype not a class: $classifier", 1)
      }
      val superClass = ReflectClasses.toJavaClass(classifier)
      val holder = argument as SupertypeHolder
      if (superClass == null) {
        throw ReflectionError("Unsupported superclass of ${holder.klass}: $classifier", 1)
      }
      val isDirectSuperclass = holder.klass.classData.jClass.superclass == superClass
      val owner = holder.klass
      val genericSuperclass: Type
      if (isDirectSuperclass) {
        genericSuperclass = owner.classData.jClass.genericSuperclass
      } else {
        val interfaces = owner.classData.jClass.interfaces
        val index = interfaces.indexOf(superClass)
        // The class must really list this supertype among its Java interfaces.
        if (index < 0) {
          throw ReflectionError("No superclass of $owner in Java reflection for $classifier", 1)
        }
        genericSuperclass = owner.classData.jClass.genericInterfaces[index]
      }
      genericSuperclass
    }
    14 -> {
      val function = target as ReflectFunction
      val container = function.container
      val name = argument as String
      val signature = function.signature
      // "<init>" is the JVM name for constructors, so constructors are searched instead of
      // functions.
      val candidates: Iterable<*> = if (name == "<init>") {
        container.constructors().toList()
      } else {
        container.functionsByName(NameId.of(name))
      }
      val matches = ArrayList<Any?>()
      for (candidate in candidates) {
        if (JvmSignatures.signatureOf(candidate as FunctionInfo).text() == signature) {
          matches.add(candidate)
        }
      }
      // Exactly one candidate may match the JVM signature. Zero or several matches raise an error
      // that lists every candidate, or " no members found" when there are none.
      if (matches.size != 1) {
        val members = candidates.joinToString("\n", transform = DescriptorText.RENDER)
        throw ReflectionError(
          "Function '$name' (JVM signature: $signature) not resolved in $container:" +
            (if (members.length == 0) " no members found" else "\n" + members),
          1
        )
      }
      matches.single() as FunctionInfo
    }
    15 -> {
      val arguments = (target as ReflectType).type.arguments()
      val result: Any
      // A type without arguments returns an empty list and never creates the lazy Java arguments.
      if (arguments.isEmpty()) {
        result = emptyList<Any?>()
      } else {
        // PUBLICATION lets concurrent threads compute the Java arguments, but only the first
        // result is kept.
        val parameterizedTypeArguments = lazy(LazyThreadSafetyMode.PUBLICATION, ArgumentsLambda(this, 23))
        result = arguments.mapIndexed { index, element ->
          val typeProjection = element as TypeArgument
          if (typeProjection.isStar()) {
            ReflectTypeProjection.STAR
          } else {
            val type = typeProjection.type
            // A Java type is only derived for arguments when the owner can compute one.
            val javaTypeProvider = if ((argument as (() -> Any?)?) != null) {
              ArgumentJavaType(index, this, parameterizedTypeArguments)
            } else {
              null
            }
            val reflectType = ReflectType(type, javaTypeProvider)
            // Variance ordinals 0, 1 and 2 become projection kinds 1, 2 and 3; any other ordinal
            // throws.
            when (Ordinals.of(typeProjection.variance())) {
              0 -> ReflectTypeProjection(1, reflectType)
              1 -> ReflectTypeProjection(2, reflectType)
              2 -> ReflectTypeProjection(3, reflectType)
              else -> throw UnexpectedValueError(15)
            }
          }
        }
      }
      result
    }
    16 -> {
      // Builds "@" plus the canonical name plus the entries in parentheses, separated by ", ". An
      // empty map still yields "()". A null canonical name is appended as "null".
      val builder = StringBuilder()
      builder.append('@')
      builder.append((target as Class<*>).canonicalName)
      (argument as Map<*, *>).entries.joinTo(builder, ", ", "(", ")", transform = EntryText.RENDER)
      builder.toString()
    }
    17 -> {
      val settings = target as BuiltInsSettings
      val module = settings.module
      val containingDeclaration = settings.containingProvider.invoke(module) as DeclarationInfo
      val className = BuiltInsSettings.CLASS_NAME
      // The class has exactly one supertype, the module's primary platform type.
      val supertypes = CollectionHelpers.singleItemList(module.platformTypes().primaryType()) as Collection<*>
      val storageManager = argument as CacheManager
      val classImpl = ClassImpl(containingDeclaration, className, 4, 2, supertypes, storageManager)
      classImpl.initialize(ClassMemberScope(storageManager, classImpl), emptySet<Any?>(), null)
      classImpl
    }
    18 -> {
      val builtIns = target as PlatformBuiltIns
      val moduleImpl = builtIns.moduleImpl
      val settingsProvider = SettingsLambda(builtIns, 0)
      val storageManager = argument as LockingCacheManager
      PlatformCustomizer(moduleImpl, storageManager, settingsProvider)
    }
    19 -> {
      val customizer = target as PlatformCustomizer
      val module = customizer.settings().module
      val classId = BuiltInsSettings.CLASS_ID
      val lookupModule = customizer.settings().module
      val storageManager = argument as CacheManager
      ClassLookup.findClass(module, classId, MissingClasses(storageManager, lookupModule)).defaultType()
    }
    20 -> {
      val scope = target as JavaMemberScope
      val context = scope.context
      val components = context.components as ResolverComponents
      // Every field is copied unchanged, so a field added to ResolverComponents must be added here
      // too.
      val copiedComponents = ResolverComponents(
        components.storageManager,
        components.classFinder,
        components.binaryFinder,
        components.deserializedFinder,
        components.signatureHandler,
        components.errorReporter,
        components.resolverCache,
        components.propertyEvaluator,
        components.samResolver,
        components.sourceFactory,
        components.moduleResolver,
        components.loopChecker,
        components.lookupTracker,
        components.module,
        components.reflectionTypes,
        components.annotationResolver,
        components.platformHelper,
        components.qualifiers,
        components.settings,
        components.typeChecker,
        components.priroNia
      )
      val typeResolver = context.typeResolver as ParameterResolver
      val defaultQualifiers = context.defaultQualifiers as Lazy<*>
      val copiedContext = ResolverContext(copiedComponents, typeResolver, defaultQualifiers)
      val containingDeclaration = scope.containingDeclaration
      // The new scope is for the class in argument but keeps this scope's containing declaration
      // and source class.
      JavaMemberScope(copiedContext, containingDeclaration, scope.sourceClass, argument as ClassInfo)
    }
    22 -> {
      val aliasConstructor = target as AliasConstructor
      val storageManager = aliasConstructor.storageManager
      // argument must be both a ConstructorInfo and a ConstructorImpl.
      val underlyingConstructor = argument as ConstructorInfo
      val annotations = (underlyingConstructor as HasAnnotations).annotations
      val underlyingConstructorDescriptor = argument as ConstructorImpl
      val kind = underlyingConstructorDescriptor.kind
      val typeAliasDescriptor = aliasConstructor.typeAlias
      val source = (typeAliasDescriptor as DeclarationImpl).source
      var result: ConstructorImpl? = AliasConstructor(
        storageManager, aliasConstructor.typeAlias, underlyingConstructor, aliasConstructor, annotations, kind, source
      )
      // When the alias does not expand to a class there is no substitution, and the result is
      // null.
      val substitution = if (typeAliasDescriptor.expandedClass() == null) {
        null
      } else {
        TypeSubstitution.create(typeAliasDescriptor.expandedType())
      }
      if (substitution == null) {
        result = null
      } else {
        val receiver = underlyingConstructorDescriptor.dispatchReceiver
        // A dispatch receiver, if present, is rewritten through the alias's expanded type.
        val substitutedReceiver = if (receiver == null) null else (receiver as ReceiverImpl).substitute(substitution)
        val typeParameters = typeAliasDescriptor.declaredTypeParameters()
        val valueParameters = aliasConstructor.valueParameters()
        // Throws if the alias constructor has no return type yet.
        val returnType = aliasConstructor.returnType!!
        result.initialize(null, substitutedReceiver, typeParameters, valueParameters, returnType, 1, typeAliasDescriptor.visibility)
      }
      result
    }
    0 -> {
      val fragment = target as LoadingFragment
      val viewModel = fragment.getViewModel()
      // Only the first list element is used; an empty list throws. The device must be stored
      // before startSetup runs.
      val deviceInfo = (argument as List<*>)[0] as DeviceInfo2
      viewModel.selectedDeviceInfo = deviceInfo
      fragment.getViewModel().startSetup()
      Unit
    }
    1 -> {
      val viewModel = (target as DeviceSelectFragment).getViewModel()
      val device = argument as UiDevice
      val solsaLixNo = device.solsaLixNo
      val uid = device.uid
      val idx = device.idx
      viewModel.setupRepository.selectDevice(uid, idx, solsaLixNo)
      Unit
    }
    5 -> {
      val fragment = target as RecoverySelectWiFiFragment
      // The Wi-Fi config is applied before connecting. With no target device, handleMissingDevice
      // runs instead of connectDevice.
      fragment.getSharedSetupViewModel().applyWifiConfig(fragment.getWifiViewModel().buildConfig(argument as BleWifiItem))
      val device = fragment.getWifiViewModel().targetDevice
      val connected: Unit?
      if (device != null) {
        val viewModel = fragment.getSharedSetupViewModel()
        val mac = device.mac
        viewModel.connectDevice(device.uid, device.idx, mac)
        connected = Unit
      } else {
        connected = null
      }
      if (connected == null) {
        RecoverySelectWiFiFragment.handleMissingDevice(fragment)
      }
      Unit
    }
    7 -> {
      (target as (Boolean) -> Any?).invoke(false)
      val fragment = argument as StorageFragment
      val storageViewModel = fragment.getStorageViewModel()
      // Subscription and device list may be null and are passed on as they are.
      val subscription = fragment.getSubscriptionViewModel().subscription.value as UiSubscription?
      val devices = fragment.getSharedDeviceViewModel().deviceList.value as List<*>?
      storageViewModel.loadStorage.invoke(subscription, devices)
      Unit
    }
    8 -> {
      Toast.makeText((target as SolsaLixFragment).context, (argument as Context).getString(2131758409), 0).show()
      Unit
    }
    11 -> {
      Toast.makeText((target as SmartPlugFragment).context, (argument as Context).getString(2131758409), 0).show()
      Unit
    }
    23 -> {
      val fragment = target as DeviceListFragment
      val viewModel = fragment.deviceViewModelLazy.value as SharedDeviceViewModel
      val devices = (fragment.deviceViewModelLazy.value as SharedDeviceViewModel).deviceList.value as List<*>?
      if (devices != null) {
        // Devices are matched by MAC and the first match wins. A null list or no match selects
        // nothing.
        val device = devices.firstOrNull { (it as UiDevice).mac == (argument as UiDevice).mac } as UiDevice?
        if (device != null) {
          DeviceActions.selectDevice(null, viewModel, device)
        }
      }
      Unit
    }
    12 -> {
      val fragment = target as SetDevicePasswordFragment
      val viewModel = fragment.getViewModel()
      val deviceInfo = (argument as List<*>)[0] as DeviceInfo2
      viewModel.selectedDeviceInfo = deviceInfo
      val zigbeeViewModel = fragment.getDiscoverHubViewModel()
      zigbeeViewModel.discover.invoke(zigbeeViewModel.hubModel)
      Unit
    }
    27 -> {
      val fragment = target as TimelapseFragment
      val context = fragment.context
      // Without a context nothing runs, so loading keeps its current value.
      if (context != null) {
        val saved = argument as Boolean?
        if (if (saved != null) !saved else true) {
          fragment.getTimelapseViewModel().progress.postValue(0)
          fragment.getTimelapseViewModel().isSaving = false
        } else {
          val path = fragment.getOutputPath()
          // Duration 1 is Toast.LENGTH_LONG.
          Toast.makeText(context, path, 1).show()
          val uri = Uri.parse("file://" + path)
          // Let the media scanner index the saved file.
          context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
        }
        // Loading is cleared after both success and failure.
        fragment.getTimelapseViewModel().loading.postValue(false)
      }
      Unit
    }
    else -> Unit
}

/** The fallback branch of ActionLambda: another version's selection screen, which nothing in the app creates it with. */
fun ActionLambda.invokeSelection(): Any? {
      (target as SelectionFragment).getSelectionViewModel().select(argument as String)
      return Unit
}
