// tampered
