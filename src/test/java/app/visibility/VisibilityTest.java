/*
 * Checks that Visibility.getEntries lists public, protected, internal and private in that order,
 * and that removing from the list throws.
 */
package app.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

public class VisibilityTest {
    @Test
    public void entriesAreTheFourLevelsInOrderAndUnmodifiable() {
        assertEquals(List.of(Visibility.PUBLIC, Visibility.PROTECTED, Visibility.INTERNAL, Visibility.PRIVATE), Visibility.getEntries());
        assertThrows(UnsupportedOperationException.class, () -> Visibility.getEntries().remove(0));
    }
}
