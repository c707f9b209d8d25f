/*
 * Coroutine body that, when resumed, hides the fragment's progress indicator and then applies its
 * privacy state. create copies the fragment reference into a new instance bound to the given
 * continuation. invoke builds that instance from a TaskScope and runs invokeSuspend once with
 * Unit, so each call starts from a fresh instance.
 */
package app.quavolix;

import reflect.model.AudioConfig;

import app.scope.TaskScope;

import app.lang.Unit;

import app.viewmodel.ViewModelResolver;

import app.function.TwoArgFunction;

import app.coroutine.LambdaContinuation;

import app.suspend.SuspendCallback;

public final class PrivacyStateCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final QuavoLixFragment fragment;

    public PrivacyStateCoroutine(QuavoLixFragment quavoLixFragment, SuspendCallback continuation) {
        super(continuation);
        this.fragment = quavoLixFragment;
    }

    @Override
    public final SuspendCallback create(Object scope, SuspendCallback continuation) {
        return new PrivacyStateCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope must be a TaskScope and the continuation a SuspendCallback, or the casts throw
        // ClassCastException.
        PrivacyStateCoroutine coroutine = (PrivacyStateCoroutine) create((TaskScope) scope, (SuspendCallback) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AudioConfig.checkResult(result);
        QuavoLixFragment quavoLixFragment = this.fragment;
        // The progress indicator is hidden before applyPrivacyState runs, after
        // AudioConfig.checkResult has been called on the resumed result.
        ViewModelResolver.hide(quavoLixFragment.getProgressController());
        QuavoLixFragment.applyPrivacyState(quavoLixFragment);
        return Unit.INSTANCE;
    }
}
