// Вспомогательный класс, который выводит сообщения
public class Log {
    /**
     * Последнее сообщение, полученное методом log
     */
    public static String lastMessage = null;
    public static String prefix = null;
    public static String filteredMessage = null;

    /**
     * выводит сообщение
     */
    public static final void log(String msg) {
        // Сохраняем сообщение
        lastMessage = msg;

        // Если сообщение начинается с установленного префикса, то сохраняем отфильтрованное сообщение
        if (prefix != null) {
            // A null prefix disables filtering. With a prefix set, a null msg throws
            // NullPointerException.
            if (msg.startsWith(prefix)) {
                filteredMessage = msg;
            }
        }

        // Выводим сообщение в консоль
        System.out.println("*Debug*: " + msg);
    }

    /**
     * Выводит количество свободной памяти виртуальной JAVA машины после сборки мусора.
     */
    public static final void logMemory(String incident) {
        // Collecting first makes the free figure include reclaimable memory.
        System.gc(); // Вызов сборщика мусора
        long memory = Runtime.getRuntime().freeMemory();
        // Integer division: 2500 free bytes print as 2K.
        if (memory >= 1000) {
            memory /= 1000;
            log("The free menoery at " + incident + ": " + memory + "K");
        } else {
            log("The free menoery at " + incident + ": " + memory + "B");
        }
    }

}
