// preset page
