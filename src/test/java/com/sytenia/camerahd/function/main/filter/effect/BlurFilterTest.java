/*
 * Checks that BlurFilter writes its shader text independently of the default locale. Under German,
 * where formatted numbers use a decimal comma, both the vertex and fragment sources must still
 * contain a digit-dot-digit number and never a digit-comma-digit one.
 */
package com.sytenia.camerahd.function.main.filter.effect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytenia.camerahd.function.main.glessential.shader.ShaderProgram;

import java.util.Locale;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BlurFilterTest {

    @Test
    public void theShadersKeepDecimalPointsWhereTheLanguageWritesCommas() {
        // The default is saved so that finally can restore it. Otherwise GERMANY would leak into
        // later tests in the same JVM.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ShaderProgram program = ReflectionHelpers.getField(BlurFilter.create(), "program");
            for (String source : new String[]{program.vertexSource, program.fragmentSource}) {
                assertTrue(source, Pattern.compile("\\d\\.\\d").matcher(source).find());
                assertFalse(source, Pattern.compile("\\d,\\d").matcher(source).find());
            }
        } finally {
            Locale.setDefault(locale);
        }
    }
}
