// Stand-in for Amplify's Kotlin facade (com.amplifyframework:core-kotlin is not served): Auth only, with
// the members the app calls, returning Amplify's real result types and throwing its real exceptions.
// Accounts and the one session live in memory instead of Cognito. Email sign-in is passwordless: signIn
// (email, null) logs "code for <email>: <code>" (Log.i, tag AmplifyAuthStub) for confirmSignIn to answer.
package com.amplifyframework.kotlin.core

import android.util.Log
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.AuthUser
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.exceptions.service.CodeMismatchException
import com.amplifyframework.auth.cognito.exceptions.service.UserLambdaValidationException
import com.amplifyframework.auth.cognito.exceptions.service.UserNotFoundException
import com.amplifyframework.auth.cognito.exceptions.service.UsernameExistsException
import com.amplifyframework.auth.exceptions.InvalidStateException
import com.amplifyframework.auth.exceptions.NotAuthorizedException
import com.amplifyframework.auth.exceptions.SignedOutException
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignOutResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.auth.result.AuthUpdateAttributeResult
import com.amplifyframework.auth.result.step.AuthNextSignInStep
import com.amplifyframework.auth.result.step.AuthNextSignUpStep
import com.amplifyframework.auth.result.step.AuthNextUpdateAttributeStep
import com.amplifyframework.auth.result.step.AuthSignInStep
import com.amplifyframework.auth.result.step.AuthSignUpStep
import com.amplifyframework.auth.result.step.AuthUpdateAttributeStep
import java.util.UUID
import kotlin.random.Random

object Amplify {
    object Auth {
        private class Account(val username: String, val password: String?, val attrs: MutableMap<String, AuthUserAttribute>) {
            val userId = UUID.randomUUID().toString()
        }

        private val accounts = HashMap<String, Account>()
        private var user: Account? = null
        private var challenge: Pair<Account, String>? = null

        private fun <T> locked(block: () -> T): T = synchronized(this, block)
        private fun current() = user ?: throw SignedOutException()
        private fun signedIn(step: AuthSignInStep) =
            AuthSignInResult(step == AuthSignInStep.DONE, AuthNextSignInStep(step, emptyMap(), null, null, null))
        private fun signUpDone(a: Account) =
            AuthSignUpResult(true, AuthNextSignUpStep(AuthSignUpStep.DONE, emptyMap(), null), a.userId)
        private fun enter(a: Account): AuthSignInResult {
            user = a
            challenge = null
            return signedIn(AuthSignInStep.DONE)
        }

        /**
         * The real Cognito plugin returns an AWSCognitoAuthSession carrying tokens and identity
         * ids; this stub returns a plain AuthSession with only the signed-in flag.
         */
        suspend fun fetchAuthSession(): AuthSession = locked { AuthSession(user != null) }

        suspend fun signUp(username: String, password: String?, options: AuthSignUpOptions): AuthSignUpResult = locked {
            if (username in accounts) throw UsernameExistsException(null)
            val a = Account(username, password, options.userAttributes.associateByTo(LinkedHashMap()) { it.key.keyString })
            // As in a pool whose usernames are emails (the real builder's userAttribute keeps only the last one).
            if ('@' in username) a.attrs.getOrPut("email") { AuthUserAttribute(AuthUserAttributeKey.email(), username) }
            accounts[username] = a
            signUpDone(a)
        }

        /**
         * The confirmation code is ignored here and any value confirms an existing account,
         * whereas Cognito rejects a wrong code with CodeMismatchException.
         */
        suspend fun confirmSignUp(username: String, confirmationCode: String): AuthSignUpResult =
            locked { signUpDone(accounts[username] ?: throw UserNotFoundException(null)) }

        /** A null [password] starts the emailed-code challenge that [confirmSignIn] answers. */
        suspend fun signIn(username: String, password: String?): AuthSignInResult = locked {
            if (user != null) throw InvalidStateException("There is already a user signed in.", "Sign out first.", null)
            val a = accounts[username]
            if (password != null) {
                if (a == null) throw UserNotFoundException(null)
                if (a.password != password) throw NotAuthorizedException("Incorrect username or password.", "Check the password.", null)
                enter(a)
            } else {
                a ?: throw UserLambdaValidationException("No account for $username.", null)
                val code = Random.nextInt(1_000_000).toString().padStart(6, '0')
                challenge = a to code
                Log.i("AmplifyAuthStub", "code for $username: $code")
                signedIn(AuthSignInStep.CONFIRM_SIGN_IN_WITH_CUSTOM_CHALLENGE)
            }
        }

        suspend fun confirmSignIn(challengeResponse: String): AuthSignInResult = locked {
            val (a, code) = challenge ?: throw InvalidStateException("No sign-in challenge is pending.", "Call signIn first.", null)
            if (challengeResponse != code) throw CodeMismatchException(null)
            enter(a)
        }

        /** Global and local sign-out are the same here: there is one device. */
        suspend fun signOut(options: AuthSignOutOptions = AuthSignOutOptions.builder().build()): AuthSignOutResult = locked {
            user = null
            challenge = null
            AuthSignOutResult()
        }

        suspend fun getCurrentUser(): AuthUser = locked { current().let { AuthUser(it.userId, it.username) } }

        suspend fun fetchUserAttributes(): List<AuthUserAttribute> = locked { current().attrs.values.toList() }

        suspend fun updateUserAttributes(attributes: List<AuthUserAttribute>): Map<AuthUserAttributeKey, AuthUpdateAttributeResult> = locked {
            val a = current()
            attributes.associate {
                a.attrs[it.key.keyString] = it
                it.key to AuthUpdateAttributeResult(true, AuthNextUpdateAttributeStep(AuthUpdateAttributeStep.DONE, emptyMap(), null))
            }
        }
    }
}
