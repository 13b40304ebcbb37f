/*
 * A one-argument function object that is true only for a type whose classifier is a type parameter
 * declared by a type alias. The argument must be an UnwrappedType, and a type with no descriptor
 * gives false.
 */
package app.filter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

object TypeAliasFilter : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val type: KotlinType = p1 as UnwrappedType
        val descriptor = type.constructor.declarationDescriptor
        return descriptor != null && descriptor is TypeParameterDescriptor &&
                descriptor.containingDeclaration is TypeAliasDescriptor
    }
}
