/*
 * Tests the toArray functions on collections. The cases cover copying into a fresh array or a
 * given one, and handling a collection whose reported size differs from what its iterator yields.
 */
package app.collections

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CollectionToArrayTest {
    /** Reports [size] but yields [items], like a collection another thread changes meanwhile. */
    private class Stale(override val size: Int, private val items: List<String>) : AbstractCollection<String>() {
        override fun iterator() = items.iterator()
    }

    @Test
    fun copiesIntoANewOrTheGivenArray() {
        val list = listOf("a", "b")
        assertArrayEquals(arrayOf<Any?>("a", "b"), toArray(list))

        // A roomy array is filled in place. The slot just after the last element is set to null,
        // and later slots keep their old values, as with java.util.Collection.toArray(T[]).
        val roomy = arrayOf<Any?>("x", "x", "x", "x")
        assertSame(roomy, toArray(list, roomy))
        assertArrayEquals(arrayOf<Any?>("a", "b", null, "x"), roomy)

        @Suppress("UNCHECKED_CAST")
        val fresh = toArray(list, arrayOfNulls<String>(1) as Array<Any?>)
        assertEquals(String::class.java, fresh.javaClass.componentType)
        assertArrayEquals(arrayOf<Any?>("a", "b"), fresh)

        val reused = arrayOf<Any?>("x")
        // Even an empty collection sets slot 0 of a given non-empty array to null.
        assertSame(reused, toArray(emptyList<String>(), reused))
        assertNull(reused[0])
    }

    @Test
    fun followsACollectionThatGrowsOrShrinksWhileCopied() {
        // The reported size is 2 throughout. Three items grow the result to 3 and one item trims
        // it to 1, with or without a given array.
        assertArrayEquals(arrayOf<Any?>("a", "b", "c"), toArray(Stale(2, listOf("a", "b", "c"))))
        assertArrayEquals(arrayOf<Any?>("a"), toArray(Stale(2, listOf("a"))))
        assertArrayEquals(arrayOf<Any?>("a", "b", "c"), toArray(Stale(2, listOf("a", "b", "c")), arrayOfNulls(1)))
        assertArrayEquals(arrayOf<Any?>("a"), toArray(Stale(2, listOf("a")), arrayOfNulls(0)))
    }
}
