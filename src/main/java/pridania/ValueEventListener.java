package pridania;

import java.util.EventListener;

/** Told when the value of a power channel or power module changes. */
interface ValueEventListener extends EventListener
{
    void valueChanged(ValueEvent evt);
}
