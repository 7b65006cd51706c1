/*
 * Checks, under Robolectric, that the student DAO's search finds a name written with accents when
 * the query is plain lowercase text without them. The store is opened before each test, and the
 * test is skipped on machines that are not x86-64.
 */
package app.repository

import org.robolectric.RuntimeEnvironment
import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.AlunoModel
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlunoDaoTest {

    @Before
    fun openStore() {
        // ObjectBox ships its JVM native library for x86-64 Linux only.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        ObjectBox.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun searchFindsAccentedNameByPlainText() {
        val dao = AlunoDao.create()
        dao.save(AlunoModel(id = 10, nome = "José Conceição", email = "jose@example.com"))
        dao.save(AlunoModel(id = 11, nome = "Maria Souza", email = "maria@example.com"))

        val found = dao.search("conceicao", null, false, false)

        assertEquals(listOf(10L), found.map { it.id })
        // The returned record keeps its accents; only the matching ignores them.
        assertEquals("José Conceição", found[0].nome)
    }
}
