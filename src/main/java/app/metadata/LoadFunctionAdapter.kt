/*
 * A two-argument function reference to MemberDeserializer.loadFunction that reports that owner
 * class, name and JVM signature to reflection. Invoking it casts the first argument to
 * MemberDeserializer and the second to ProtoBuf.Function and returns the loaded function
 * descriptor. Arguments of other types make the casts throw.
 */
package app.metadata

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

object LoadFunctionAdapter : FunctionReference(2), Function2<Any?, Any?, Any?> {
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(MemberDeserializer::class.java)

    override fun getSignature(): String =
        "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)" +
                "Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"

    override val name: String
        get() = "loadFunction"

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (p1 as MemberDeserializer).loadFunction(p2 as ProtoBuf.Function)
    }
}
