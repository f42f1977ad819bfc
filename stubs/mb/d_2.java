// Stand-in for the consent SDK's ConsentInformation listeners: b_2 told when an update succeeded, a_2 when it failed.
package mb;

public interface d_2 {
    interface b_2 {
        void a();
    }

    interface a_2 {
        void a(f_2 error);
    }
}
