/*
 * Holds a Repository and a SignUpRequest so either sign-up helper can run as a one-argument
 * callback with both in scope. Type 0 sends a SiteToken to requestSignUp; any other type hands a
 * JsonWrapper to handleSignUpResult.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.JsonWrapper;
import com.drarano.uaprepository.model.SignUpRequest;

/** Runs one of the sign-up steps, chosen by the index given at construction. */
public final class SignUpFunction implements U9.f_2 {
    public final int type;
    public final SignUpRequest request;
    public final Repository repository;

    public SignUpFunction(Repository repository, SignUpRequest signUpRequest, int i) {
        this.type = i;
        this.repository = repository;
        this.request = signUpRequest;
    }

    @Override
    public final Object apply(Object obj) {
        // Only 0 is matched, so 1 or any other value takes the handleSignUpResult branch.
        switch (this.type) {
            case 0:
                return OpenApi___UserKt.requestSignUp(this.repository, this.request, (SiteToken) obj);
            default:
                return OpenApi___UserKt.handleSignUpResult(this.repository, this.request, (JsonWrapper) obj);
        }
    }
}
