package app.viewmodel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** A Koin definition lambda as ViewModelFactories writes them: the scope and the parameters in, the view model out. */
typealias ViewModelDefinition<T> = (Scope, ParametersHolder) -> T
