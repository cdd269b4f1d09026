package lorvadex;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * DefaultFormatter subclass that validates input with a regular expression
 */
final class RegexFormatter extends DefaultFormatter {

    private Matcher matcher;


    /**
     * Creates a new instance of RegexFormatter
     * @param regex the String to use for creating the regular expression
     * @param flags the match flags passed to Pattern.compile()
     */
    public RegexFormatter( String regex, int flags ) {
        this( Pattern.compile( regex, flags ) );
    }


    /**
     * Creates a new instance of RegexFormatter (private, used internally only)
     * @param pattern the pattern to use
     */
    private RegexFormatter( Pattern pattern ) {
        setOverwriteMode( false );
        // One Matcher is reused and reset per call, so a single formatter must not validate from
        // two threads at once.
        matcher = pattern.matcher( "" );
    }


    /**
     * Overriden function that rejects the input if no match
     * @param value the String to verify
     * @return the result of super.stringToValue()
     * @throws ParseException used if no match
     */
    public final Object stringToValue( String value ) throws ParseException {
        // Null skips the regex check and yields null instead of a ParseException.
        if ( value == null ) {
            return null;
        }
        matcher.reset( value );
        // matches() requires the whole text to fit the pattern; a matching substring alone is
        // rejected.
        if ( matcher.matches() == false ) {
            throw new ParseException( "does not match regex", 0 );
        }
        return super.stringToValue( value );
    }
}
